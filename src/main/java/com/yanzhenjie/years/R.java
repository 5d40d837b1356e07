package com.yanzhenjie.years;

public final class R {
  private R() {}

  public static final class dimen {
    public static final int years_dp_1 = 0x7f070220;

    public static final int years_dp_10 = 0x7f070221;

    public static final int years_dp_15 = 0x7f070222;

    public static final int years_dp_2 = 0x7f070223;

    public static final int years_dp_20 = 0x7f070224;

    public static final int years_dp_3 = 0x7f070225;

    public static final int years_dp_5 = 0x7f070226;

    public static final int years_dp_6 = 0x7f070227;

    public static final int years_sp_12 = 0x7f070228;

    public static final int years_sp_14 = 0x7f070229;

    public static final int years_sp_16 = 0x7f07022a;

    public static final int years_sp_18 = 0x7f07022b;

    public static final int years_sp_20 = 0x7f07022c;

    private dimen() {}
  }

  public static final class drawable {
    public static final int wheel_val = 0x7f080231;

    private drawable() {}
  }

  public static final class id {
    public static final int tv_item = 0x7f09037d;

    private id() {}
  }

  public static final class layout {
    public static final int years_item = 0x7f0c0133;

    private layout() {}
  }
}
