package albelix.project.angklung;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int about=0x7f020000;
        public static final int background2=0x7f020001;
        public static final int help=0x7f020002;
        public static final int icon=0x7f020003;
        public static final int logopaziaangklung=0x7f020004;
        public static final int option=0x7f020005;
        public static final int simulator=0x7f020006;
        public static final int texts=0x7f020007;
    }
    public static final class raw {
        public static final int confirm=0x7f030000;
        public static final int highlight=0x7f030001;
        public static final int long_do1=0x7f030002;
        public static final int long_do2=0x7f030003;
        public static final int long_fa=0x7f030004;
        public static final int long_la=0x7f030005;
        public static final int long_mi=0x7f030006;
        public static final int long_re=0x7f030007;
        public static final int long_si=0x7f030008;
        public static final int long_sol=0x7f030009;
        public static final int short_do1=0x7f03000a;
        public static final int short_do2=0x7f03000b;
        public static final int short_fa=0x7f03000c;
        public static final int short_la=0x7f03000d;
        public static final int short_mi=0x7f03000e;
        public static final int short_re=0x7f03000f;
        public static final int short_si=0x7f030010;
        public static final int short_sol=0x7f030011;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
