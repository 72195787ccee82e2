package alsara.geocascade;

public final class R {
    public static final class array {
        public static final int fields=0x7f050002;
        public static final int fields_show=0x7f050003;
        public static final int speeds=0x7f050000;
        public static final int speeds_show=0x7f050001;
    }
    public static final class attr {
    }
    public static final class drawable {
        public static final int back_base=0x7f020000;
        public static final int back_tile1=0x7f020001;
        public static final int back_tile2=0x7f020002;
        public static final int board=0x7f020003;
        public static final int board_dark=0x7f020004;
        public static final int board_pacifier=0x7f020005;
        public static final int d0=0x7f020006;
        public static final int d0b=0x7f020007;
        public static final int d1=0x7f020008;
        public static final int d1b=0x7f020009;
        public static final int d2=0x7f02000a;
        public static final int d2b=0x7f02000b;
        public static final int d3=0x7f02000c;
        public static final int d3b=0x7f02000d;
        public static final int eggcrusher_banner_640=0x7f02000e;
        public static final int facebook=0x7f02000f;
        public static final int gp=0x7f020010;
        public static final int gradient=0x7f020011;
        public static final int icon=0x7f020012;
        public static final int main_but=0x7f020013;
        public static final int main_butsel=0x7f020014;
        public static final int mbron=0x7f020015;
        public static final int mgold=0x7f020016;
        public static final int mnext=0x7f020017;
        public static final int mnone=0x7f020018;
        public static final int msil=0x7f020019;
        public static final int pokal=0x7f02001a;
        public static final int pokal3=0x7f02001b;
        public static final int stroke=0x7f02001c;
        public static final int thex=0x7f02001d;
        public static final int twitter=0x7f02001e;
        public static final int v2stern=0x7f02001f;
        public static final int v2sternb=0x7f020020;
        public static final int v2sterns=0x7f020021;
        public static final int v2sternsb=0x7f020022;
        public static final int v2x1=0x7f020023;
        public static final int v2x1b=0x7f020024;
        public static final int v2x2=0x7f020025;
        public static final int v2x2b=0x7f020026;
        public static final int v2x3=0x7f020027;
        public static final int v2x3b=0x7f020028;
        public static final int v2x4=0x7f020029;
        public static final int v2x4b=0x7f02002a;
        public static final int won_back2=0x7f02002b;
    }
    public static final class layout {
        public static final int act_prefs=0x7f030000;
    }
    public static final class raw {
        public static final int a1=0x7f040000;
        public static final int fin=0x7f040001;
    }
    public static final class string {
        public static final int app_name=0x7f060000;
    }
}
