package com.dalnetec.location;

public final class R {
    public static final class array {
        public static final int altimeter_unit_codes=0x7f020009;
        public static final int altimeter_unit_types=0x7f02000a;
        public static final int distance_unit_codes=0x7f020011;
        public static final int distance_unit_types=0x7f020012;
        public static final int fluid_volume_unit_codes=0x7f02001f;
        public static final int fluid_volume_unit_types=0x7f020020;
        public static final int lat_lon_unit_codes=0x7f020027;
        public static final int lat_lon_unit_types=0x7f020028;
        public static final int runway_length_unit_codes=0x7f020046;
        public static final int runway_length_unit_types=0x7f020047;
        public static final int temperate_unit_codes=0x7f020052;
        public static final int temperature_unit_types=0x7f020053;
        public static final int velocity_unit_codes=0x7f020058;
        public static final int velocity_unit_types=0x7f020059;
        public static final int visibility_unit_codes=0x7f02005c;
        public static final int visibility_unit_types=0x7f02005d;
        public static final int wab_unit_codes=0x7f02005e;
        public static final int wab_unit_types=0x7f02005f;
        public static final int weight_unit_codes=0x7f020062;
        public static final int weight_unit_types=0x7f020063;
        public static final int wind_speed_unit_codes=0x7f020064;
        public static final int wind_speed_unit_types=0x7f020065;
    }
    public static final class raw {
        public static final int ormlite_config_dcilocation=0x7f0d0002;
    }
    public static final class string {
        public static final int agl=0x7f0e0074;
        public static final int beaufort=0x7f0e0169;
        public static final int bft=0x7f0e016c;
        public static final int bkn=0x7f0e0175;
        public static final int broken=0x7f0e0185;
        public static final int c=0x7f0e0194;
        public static final int celsius=0x7f0e01a8;
        public static final int centimeters=0x7f0e01ab;
        public static final int clear=0x7f0e01cc;
        public static final int clr=0x7f0e01ed;
        public static final int cm=0x7f0e01ee;
        public static final int degree_abbrev=0x7f0e0392;
        public static final int degrees=0x7f0e0393;
        public static final int f=0x7f0e045f;
        public static final int fahrenheit=0x7f0e0466;
        public static final int fathoms=0x7f0e0468;
        public static final int feedback_handset=0x7f0e046e;
        public static final int feedback_manufacturer=0x7f0e046f;
        public static final int feedback_model=0x7f0e0470;
        public static final int feedback_version_code=0x7f0e0473;
        public static final int feedback_version_name=0x7f0e0474;
        public static final int feet=0x7f0e0475;
        public static final int feet_per_minute=0x7f0e0476;
        public static final int few=0x7f0e0485;
        public static final int few_abbrev=0x7f0e0486;
        public static final int fl=0x7f0e0495;
        public static final int flight_level=0x7f0e04a0;
        public static final int fpm=0x7f0e0503;
        public static final int ft=0x7f0e0508;
        public static final int ftm=0x7f0e0509;
        public static final int gal=0x7f0e0523;
        public static final int galhr=0x7f0e0524;
        public static final int gallons=0x7f0e0525;
        public static final int hectopascals=0x7f0e0558;
        public static final int hpa=0x7f0e056a;
        public static final int hr=0x7f0e056b;
        public static final int in=0x7f0e063d;
        public static final int inches=0x7f0e0640;
        public static final int inches_of_mercury=0x7f0e0641;
        public static final int k=0x7f0e065b;
        public static final int kelvin=0x7f0e065d;
        public static final int kg=0x7f0e065e;
        public static final int kilogram_inches=0x7f0e065f;
        public static final int kilogram_inches_1000=0x7f0e0660;
        public static final int kilogram_inches_1000_short=0x7f0e0661;
        public static final int kilogram_inches_short=0x7f0e0662;
        public static final int kilogram_millimeters=0x7f0e0663;
        public static final int kilogram_millimeters_1000=0x7f0e0664;
        public static final int kilogram_millimeters_1000_short=0x7f0e0665;
        public static final int kilogram_millimeters_short=0x7f0e0666;
        public static final int kilograms=0x7f0e0667;
        public static final int kilometers=0x7f0e0668;
        public static final int kilometers_per_hour=0x7f0e0669;
        public static final int kilopascals=0x7f0e066a;
        public static final int km=0x7f0e066b;
        public static final int knots=0x7f0e066c;
        public static final int kpa=0x7f0e066d;
        public static final int kph=0x7f0e066e;
        public static final int kt=0x7f0e066f;
        public static final int l=0x7f0e0670;
        public static final int lb=0x7f0e0681;
        public static final int lbhr=0x7f0e0682;
        public static final int liters=0x7f0e068c;
        public static final int m=0x7f0e06ab;
        public static final int mb=0x7f0e0763;
        public static final int meters=0x7f0e076c;
        public static final int meters_per_minute=0x7f0e076d;
        public static final int meters_per_second=0x7f0e076e;
        public static final int mil=0x7f0e076f;
        public static final int miles=0x7f0e0770;
        public static final int miles_per_hour=0x7f0e0771;
        public static final int millibars=0x7f0e0772;
        public static final int millimeters=0x7f0e0773;
        public static final int mils=0x7f0e0774;
        public static final int missing=0x7f0e077d;
        public static final int mm=0x7f0e077f;
        public static final int mph=0x7f0e0784;
        public static final int mpm=0x7f0e0785;
        public static final int mps=0x7f0e0786;
        public static final int msl=0x7f0e078a;
        public static final int na=0x7f0e078d;
        public static final int nautical_miles=0x7f0e078f;
        public static final int newton_meters=0x7f0e07d1;
        public static final int newton_meters_1000=0x7f0e07d2;
        public static final int newton_meters_1000_short=0x7f0e07d3;
        public static final int newton_meters_short=0x7f0e07d4;
        public static final int nm=0x7f0e07d7;
        public static final int no_fly=0x7f0e07ed;
        public static final int numeric_degrees=0x7f0e081a;
        public static final int obs=0x7f0e081c;
        public static final int obscured=0x7f0e081d;
        public static final int ovc=0x7f0e0845;
        public static final int overcast=0x7f0e0846;
        public static final int position_degree=0x7f0e08c1;
        public static final int position_degree_minutes=0x7f0e08c2;
        public static final int position_degree_minutes_seconds=0x7f0e08c3;
        public static final int pound_foot=0x7f0e08c5;
        public static final int pound_foot_1000=0x7f0e08c6;
        public static final int pound_foot_1000_short=0x7f0e08c7;
        public static final int pound_foot_short=0x7f0e08c8;
        public static final int pound_inches=0x7f0e08c9;
        public static final int pound_inches_1000=0x7f0e08ca;
        public static final int pound_inches_1000_short=0x7f0e08cb;
        public static final int pound_inches_short=0x7f0e08cc;
        public static final int pound_millimeters=0x7f0e08cd;
        public static final int pound_millimeters_1000=0x7f0e08ce;
        public static final int pound_millimeters_1000_short=0x7f0e08cf;
        public static final int pound_millimeters_short=0x7f0e08d0;
        public static final int pounds=0x7f0e08d1;
        public static final int pounds_per_gallon=0x7f0e08d2;
        public static final int pounds_per_gallon_short=0x7f0e08d3;
        public static final int pounds_short=0x7f0e08d4;
        public static final int rad=0x7f0e0953;
        public static final int radians=0x7f0e0956;
        public static final int scattered=0x7f0e0990;
        public static final int sct=0x7f0e0993;
        public static final int skc=0x7f0e09fb;
        public static final int sky_clear=0x7f0e09fc;
        public static final int sm=0x7f0e09fd;
        public static final int trn=0x7f0e0aea;
        public static final int unl=0x7f0e0afd;
        public static final int unlimited=0x7f0e0b00;
        public static final int vertical_speed=0x7f0e0b3b;
        public static final int vspd=0x7f0e0b5e;
    }
    public static final class styleable {
        public static final int [] ProgressBar={
            0x0101011f, 0x01010120, 0x01010136, 0x01010137,
            0x01010138, 0x0101013c, 0x0101013f, 0x01010140
        };
        public static final int ProgressBar_android_max=2;
        public static final int ProgressBar_android_maxHeight=1;
        public static final int ProgressBar_android_maxWidth=0;
        public static final int ProgressBar_android_minHeight=7;
        public static final int ProgressBar_android_minWidth=6;
        public static final int ProgressBar_android_progress=3;
        public static final int ProgressBar_android_progressDrawable=5;
        public static final int ProgressBar_android_secondaryProgress=4;
        public static final int [] SeekBar={
            0x01010142, 0x01010143
        };
        public static final int SeekBar_android_thumb=0;
        public static final int SeekBar_android_thumbOffset=1;
        public static final int [] Theme={
            0x01010033, 0x7f03000b
        };
        public static final int Theme_android_disabledAlpha=0;
        public static final int Theme_discreteSeekBarStyle=1;
    }
}
