package com.dalnetec.mapcommon;

public final class R {
	private R() {
	}

	public static final class string {

		private string() {
		}

		public static final int agl = 2131624052;
		public static final int beaufort = 2131624297;
		public static final int bft = 2131624300;
		public static final int bkn = 2131624309;
		public static final int broken = 2131624325;
		public static final int c = 2131624340;
		public static final int celsius = 2131624360;
		public static final int centimeters = 2131624363;
		public static final int clear = 2131624396;
		public static final int clr = 2131624429;
		public static final int cm = 2131624430;
		public static final int degree_abbrev = 2131624850;
		public static final int degrees = 2131624851;
		public static final int f = 2131625055;
		public static final int fahrenheit = 2131625062;
		public static final int fathoms = 2131625064;
		public static final int feedback_handset = 2131625070;
		public static final int feedback_manufacturer = 2131625071;
		public static final int feedback_model = 2131625072;
		public static final int feedback_version_code = 2131625075;
		public static final int feedback_version_name = 2131625076;
		public static final int feet = 2131625077;
		public static final int feet_per_minute = 2131625078;
		public static final int few = 2131625093;
		public static final int few_abbrev = 2131625094;
		public static final int fl = 2131625109;
		public static final int flight_level = 2131625120;
		public static final int fpm = 2131625219;
		public static final int ft = 2131625224;
		public static final int ftm = 2131625225;
		public static final int gal = 2131625251;
		public static final int galhr = 2131625252;
		public static final int gallons = 2131625253;
		public static final int hectopascals = 2131625304;
		public static final int hpa = 2131625322;
		public static final int hr = 2131625323;
		public static final int in = 2131625533;
		public static final int inches = 2131625536;
		public static final int inches_of_mercury = 2131625537;
		public static final int k = 2131625563;
		public static final int kelvin = 2131625565;
		public static final int kg = 2131625566;
		public static final int kilogram_inches = 2131625567;
		public static final int kilogram_inches_1000 = 2131625568;
		public static final int kilogram_inches_1000_short = 2131625569;
		public static final int kilogram_inches_short = 2131625570;
		public static final int kilogram_millimeters = 2131625571;
		public static final int kilogram_millimeters_1000 = 2131625572;
		public static final int kilogram_millimeters_1000_short = 2131625573;
		public static final int kilogram_millimeters_short = 2131625574;
		public static final int kilograms = 2131625575;
		public static final int kilometers = 2131625576;
		public static final int kilometers_per_hour = 2131625577;
		public static final int kilopascals = 2131625578;
		public static final int km = 2131625579;
		public static final int knots = 2131625580;
		public static final int kpa = 2131625581;
		public static final int kph = 2131625582;
		public static final int kt = 2131625583;
		public static final int l = 2131625584;
		public static final int lb = 2131625601;
		public static final int lbhr = 2131625602;
		public static final int liters = 2131625612;
		public static final int m = 2131625643;
		public static final int mb = 2131625827;
		public static final int meters = 2131625836;
		public static final int meters_per_minute = 2131625837;
		public static final int meters_per_second = 2131625838;
		public static final int mil = 2131625839;
		public static final int miles = 2131625840;
		public static final int miles_per_hour = 2131625841;
		public static final int millibars = 2131625842;
		public static final int millimeters = 2131625843;
		public static final int mils = 2131625844;
		public static final int missing = 2131625853;
		public static final int mm = 2131625855;
		public static final int mph = 2131625860;
		public static final int mpm = 2131625861;
		public static final int mps = 2131625862;
		public static final int msl = 2131625866;
		public static final int na = 2131625869;
		public static final int nautical_miles = 2131625871;
		public static final int newton_meters = 2131625937;
		public static final int newton_meters_1000 = 2131625938;
		public static final int newton_meters_1000_short = 2131625939;
		public static final int newton_meters_short = 2131625940;
		public static final int nm = 2131625943;
		public static final int no_fly = 2131625965;
		public static final int numeric_degrees = 2131626010;
		public static final int obs = 2131626012;
		public static final int obscured = 2131626013;
		public static final int ovc = 2131626053;
		public static final int overcast = 2131626054;
		public static final int position_degree = 2131626177;
		public static final int position_degree_minutes = 2131626178;
		public static final int position_degree_minutes_seconds = 2131626179;
		public static final int pound_foot = 2131626181;
		public static final int pound_foot_1000 = 2131626182;
		public static final int pound_foot_1000_short = 2131626183;
		public static final int pound_foot_short = 2131626184;
		public static final int pound_inches = 2131626185;
		public static final int pound_inches_1000 = 2131626186;
		public static final int pound_inches_1000_short = 2131626187;
		public static final int pound_inches_short = 2131626188;
		public static final int pound_millimeters = 2131626189;
		public static final int pound_millimeters_1000 = 2131626190;
		public static final int pound_millimeters_1000_short = 2131626191;
		public static final int pound_millimeters_short = 2131626192;
		public static final int pounds = 2131626193;
		public static final int pounds_per_gallon = 2131626194;
		public static final int pounds_per_gallon_short = 2131626195;
		public static final int pounds_short = 2131626196;
		public static final int rad = 2131626323;
		public static final int radians = 2131626326;
		public static final int scattered = 2131626384;
		public static final int sct = 2131626387;
		public static final int skc = 2131626491;
		public static final int sky_clear = 2131626492;
		public static final int sm = 2131626493;
		public static final int trn = 2131626730;
		public static final int unl = 2131626749;
		public static final int unlimited = 2131626752;
		public static final int vertical_speed = 2131626811;
		public static final int vspd = 2131626846;
	}

	public static final class array {

		private array() {
		}

		public static final int altimeter_unit_codes = 2130837513;
		public static final int altimeter_unit_types = 2130837514;
		public static final int distance_unit_codes = 2130837521;
		public static final int distance_unit_types = 2130837522;
		public static final int fluid_volume_unit_codes = 2130837535;
		public static final int fluid_volume_unit_types = 2130837536;
		public static final int lat_lon_unit_codes = 2130837543;
		public static final int lat_lon_unit_types = 2130837544;
		public static final int runway_length_unit_codes = 2130837574;
		public static final int runway_length_unit_types = 2130837575;
		public static final int temperate_unit_codes = 2130837586;
		public static final int temperature_unit_types = 2130837587;
		public static final int velocity_unit_codes = 2130837592;
		public static final int velocity_unit_types = 2130837593;
		public static final int visibility_unit_codes = 2130837596;
		public static final int visibility_unit_types = 2130837597;
		public static final int wab_unit_codes = 2130837598;
		public static final int wab_unit_types = 2130837599;
		public static final int weight_unit_codes = 2130837602;
		public static final int weight_unit_types = 2130837603;
		public static final int wind_speed_unit_codes = 2130837604;
		public static final int wind_speed_unit_types = 2130837605;

	}

	public static final class drawable {

		private drawable() {
		}

		public static final int lightning = 2131165442;
		public static final int lightning_flash = 2131165443;

	}	
	
	public static final class attr {

		private attr() {
		}

		public static final int maxZoom = 2130903145;
		public static final int minZoom = 2130903146;
		public static final int projection = 2130903147;
		public static final int useChartRenderer = 2130903159;
	}	
	
	public static final class styleable {

		private styleable() {
		}

		public static final int LegacyMapView_maxZoom = 0;
		public static final int LegacyMapView_minZoom = 1;
		public static final int LegacyMapView_projection = 2;
		public static final int LegacyMapView_useChartRenderer = 3;
		public static final int[] LegacyMapView = new int[] {
			R.attr.maxZoom, R.attr.minZoom, R.attr.projection,
			R.attr.useChartRenderer
		};

		public static final int ProgressBar_android_max = 2;
		public static final int ProgressBar_android_maxHeight = 1;
		public static final int ProgressBar_android_maxWidth = 0;
		public static final int ProgressBar_android_minHeight = 7;
		public static final int ProgressBar_android_minWidth = 6;

		public static final int ProgressBar_android_progress = 3;
		public static final int ProgressBar_android_progressDrawable = 5;
		public static final int ProgressBar_android_secondaryProgress = 4;
		public static final int[] ProgressBar = new int[] {
			16843039, 16843040,
			16843062, 16843063,
			16843064, 16843068,
			16843071, 16843072
		};

		public static final int SeekBar_android_thumb = 0;
		public static final int SeekBar_android_thumbOffset = 1;
		public static final int[] SeekBar = new int[] {
			16843074, 16843075
		};

		public static final int Theme_android_disabledAlpha = 0;
		public static final int Theme_discreteSeekBarStyle = 1;
		public static final int[] Theme = new int[] {
			16842803,
			2130903051
		};
	}
}
