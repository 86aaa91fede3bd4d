package jk;

public class DatCtrl {
    public int SbPlS1; //一网机组频率
    public int[] SbPlS2; //二网各机组频率
    public int bpqKG; //水泵开关位
}
