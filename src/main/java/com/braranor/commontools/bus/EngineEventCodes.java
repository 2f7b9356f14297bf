/*
 * Defines int constants with distinct values, one String key for extras, and nothing else. Each
 * constant's value equals the number in its name; the set is 15, 16, 18, 21 and then every number
 * from 23 to 65, so 17, 19, 20 and 22 are not defined here. Because the values differ, code that
 * switches on a BusEventData code can tell each one apart.
 */
package com.braranor.commontools.bus;

public class EngineEventCodes {
    /**
     * These are plain ints with no type of their own, so the compiler will not stop any other int,
     * including one not listed here, from being used where a code is expected; a new code must
     * keep clear of these values to stay distinguishable.
     */
    public final static int CODE_15                 = 15;
    public final static int CODE_16                 = 16;
    public final static int CODE_18                 = 18;
    public final static int CODE_21                 = 21;
    public final static int CODE_23                 = 23;
    public final static int CODE_24                 = 24;
    public final static int CODE_25                 = 25;
    public final static int CODE_26                 = 26;
    public final static int CODE_27                 = 27;
    public final static int CODE_28                 = 28;
    public final static int CODE_29                 = 29;
    public final static int CODE_30                 = 30;
    public final static int CODE_31                 = 31;
    public final static int CODE_32                 = 32;
    public final static int CODE_33                 = 33;
    public final static int CODE_34                 = 34;
    public final static int CODE_35                 = 35;
    public final static int CODE_36                 = 36;
    public final static int CODE_37                 = 37;
    public final static int CODE_38                 = 38;
    public final static int CODE_39                 = 39;
    public final static int CODE_40                 = 40;
    public final static int CODE_41                 = 41;
    public final static int CODE_42                 = 42;
    public final static int CODE_43                 = 43;
    public final static int CODE_44                 = 44;
    public final static int CODE_45                 = 45;
    public final static int CODE_46                 = 46;
    public final static int CODE_47                 = 47;
    public final static int CODE_48                 = 48;
    public final static int CODE_49                 = 49;
    public final static int CODE_50                 = 50;
    public final static int CODE_51                 = 51;
    public final static int CODE_52                 = 52;
    public final static int CODE_53                 = 53;
    public final static int CODE_54                 = 54;
    public final static int CODE_55                 = 55;
    public final static int CODE_56                 = 56;
    public final static int CODE_57                 = 57;
    public final static int CODE_58                 = 58;
    public final static int CODE_59                 = 59;
    public final static int CODE_60                 = 60;
    public final static int CODE_61                 = 61;
    public final static int CODE_62                 = 62;
    public final static int CODE_63                 = 63;
    public final static int CODE_64                 = 64;
    public final static int CODE_65                 = 65;

    //Extra keys
    public final static String ENGINE_URL_KEY = "engine_url";
}
