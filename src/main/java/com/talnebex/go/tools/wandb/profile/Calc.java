/*
 * Keeps the weight-and-balance figures of one loading as static state shared across the app and
 * derives summary values from them. Callers first store totals, centres of gravity, MAC limits and
 * fuel settings through the setters; the derived getters then chain them: zero fuel weight is
 * empty plus seats, baggage and misc, take-off adds fuel, landing subtracts the fuel burn, and the
 * remaining margin is max gross minus take-off. Because every field is static, each new
 * calculation overwrites the last one, and a value read before its inputs are set uses the
 * defaults of zero, NaN or null.
 */
package com.talnebex.go.tools.wandb.profile;

import java.util.ArrayList;

import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYSeriesRenderer;

public class Calc {

	// Variables
	private static boolean jet_fuel, av_gas, metric;
	private static double ppg_jet_fuel, ppg_av_gas, arm_fuel_singletank;
	private static double basic_empty_weight, basic_empty_arm, weight_max_gross, total_weight_seats,
		total_momemt_seats, total_weight_baggage, total_moment_baggage, total_weight_fuel, total_moment_fuel,
		total_weight_misc, total_moment_misc, lb_fuelburn_value, weight_max_fuel;
	private static double cg_takeoff, cg_ramp, cg_landing;
	/**
	 * Both MAC limits start as NaN rather than zero, so the MAC percentages come out as NaN until
	 * setLEMAC and setTEMAC are called.
	 */
	private static double lemac = Double.NaN;
    private static double temac = Double.NaN;
    private static int entered_fuelburn_value, entered_taxifuelburn_value;
	private static double fuelburn_increment;
	private static ArrayList<XYSeriesRenderer> xyrenderers_list;
	private static ArrayList<XYSeries> xyseries_list;
	private static ArrayList<Double> lb_fuel_values, array_weights, array_moments;
	private static ArrayList<Integer> entered_fuel_values;

	public Calc()
	{
	}

	// Remaining weight below max gross weight
	public static double getGrossWeight()
	{
		// Example: max gross 2550 and take-off 2400 leave 150; a negative result means the
		// take-off weight is above max gross.
		return getMaxGrossWeight() - getTakeoffWeight();
	}

	// Take-off Weight
	public static double getTakeoffWeight()
	{
		return getZeroFuelWeight() + getTotalFuelWeight();
	}

	// Landing Weight
	public static double getLandingWeight()
	{
		return getTakeoffWeight() - getLbFuelburnValue();
	}

	public static boolean underGrossWeight()
	{
		// A margin of exactly 0 counts as over, not under, so for any non-NaN margin exactly one
		// of this method and overGrossWeight returns true.
		if(getGrossWeight() > 0)
		{
			return true;
		}
		return false;
	}

	public static boolean overGrossWeight()
	{
		if(getGrossWeight() <= 0)
		{
			return true;
		}
		return false;
	}

	// Zero Fuel Weight
	public static double getZeroFuelWeight()
	{
		return getBasicEmptyWeight() + getTotalSeatsWeight() + getTotalBaggageWeight() + getTotalMiscWeight();
	}

	public static double getRampMAC()
	{
		double result;

		// A limit of exactly zero is treated as not set and gives NaN; otherwise the CG is placed
		// along the chord, e.g. LEMAC 100, TEMAC 160 and ramp CG 115 give (15 / 60) * 100 = 25
		// percent.
		if((getLEMAC() == 0) || (getTEMAC() == 0))
		{
			result = Double.NaN;
		}
		else
		{
			result = ((getRampCG() - getLEMAC()) / (getTEMAC() - getLEMAC())) * 100;
		}

		return result;
	}

	public static double getTakeoffMAC()
	{
		double result;

		// Same formula as getRampMAC, applied to the take-off CG.
		if((getLEMAC() == 0) || (getTEMAC() == 0))
		{
			result = Double.NaN;
		}
		else
		{
			result = ((getTakeoffCG() - getLEMAC()) / (getTEMAC() - getLEMAC())) * 100;
		}

		return result;
	}

	public static double getLandingMAC()
	{
		double result;

		// Same formula as getRampMAC, applied to the landing CG.
		if((getLEMAC() == 0) || (getTEMAC() == 0))
		{
			result = Double.NaN;
		}
		else
		{
			result = ((getLandingCG() - getLEMAC()) / (getTEMAC() - getLEMAC())) * 100;
		}

		return result;
	}

	public static double parseDouble(String str)
	{
		double result;
        // Surrounding whitespace is removed before parsing; an empty string returns 0, and text
        // that Double.parseDouble rejects prints a stack trace and also returns 0, so a result of
        // 0 may mean bad input.
        str = str.trim();

        if(str != null && !str.equals(""))
        {
            try
            {
            	result = Double.parseDouble(str);
            }
            catch(NumberFormatException e)
            {
            	e.printStackTrace();
            	result = 0;
            }
        }
        else
        {
        	result = 0;
        }

        return result;
	}

	public static int parseInteger(String str)
	{
		int result;
        // Works like parseDouble but for whole numbers: " 42 " gives 42, while "4.5" fails
        // Integer.parseInt and gives 0.
        str = str.trim();

        if(str != null && !str.equals(""))
        {
            try
            {
            	result = Integer.parseInt(str);
            }
            catch(NumberFormatException e)
            {
            	e.printStackTrace();
            	result = 0;
            }
        }
        else
        {
        	result = 0;
        }

        return result;
	}

	// GETTERS
	public static ArrayList<XYSeriesRenderer> getXYRenderersList()
	{
		// The list getters return the stored references themselves, so changing a returned list
		// changes the shared state.
		return xyrenderers_list;
	}

	public static ArrayList<XYSeries> getXYSeriesList()
	{
		return xyseries_list;
	}

	public static double getBasicEmptyWeight()
	{
		return basic_empty_weight;
	}

	public static double getBasicEmptyArm()
	{
		return basic_empty_arm;
	}

	public static double getMaxGrossWeight()
	{
		return weight_max_gross;
	}

	public static double getTotalSeatsWeight()
	{
		return total_weight_seats;
	}

	public static double getTotalSeatsMoment()
	{
		return total_momemt_seats ;
	}

	public static double getTotalBaggageWeight()
	{
		return total_weight_baggage ;
	}

	public static double getTotalBaggageMoment()
	{
		return total_moment_baggage ;
	}

	public static double getTotalFuelWeight()
	{
		return total_weight_fuel ;
	}

	public static double getTotalFuelMoment()
	{
		return total_moment_fuel ;
	}

	public static double getTotalMiscWeight()
	{
		return total_weight_misc ;
	}

	public static double getTotalMiscMoment()
	{
		return total_moment_misc ;
	}

	public static ArrayList<Integer> getEnteredFuelValues()
	{
		return entered_fuel_values ;
	}

	public static ArrayList<Double> getLbFuelValues()
	{
		return lb_fuel_values ;
	}

	public static int getEnteredFuelburnValue()
	{
		return entered_fuelburn_value ;
	}

	public static int getEnteredTaxiFuelBurnValue()
	{
		return entered_taxifuelburn_value ;
	}

	public static double getLbFuelburnValue()
	{
		return lb_fuelburn_value ;
	}

	public static double getMaxFuelWeight()
	{
		return weight_max_fuel ;
	}

	public static ArrayList<Double> getArrayWeights()
	{
		return array_weights ;
	}

	public static ArrayList<Double> getArrayMoments()
	{
		return array_moments;
	}

	public static double getTakeoffCG()
	{
		return cg_takeoff ;
	}

	public static double getRampCG()
	{
		return cg_ramp ;
	}

	public static double getLandingCG()
	{
		return cg_landing ;
	}

	public static double getLEMAC()
	{
		return lemac;
	}

	public static double getTEMAC()
	{
		return temac ;
	}

	public static double getFuelburnIncrement()
	{
		return fuelburn_increment;
	}

	public static boolean isMetric()
	{
		return metric;
	}

	public static boolean isJetFuel()
	{
		return jet_fuel;
	}

	public static boolean isAVGas()
	{
		return av_gas;
	}

	public static double getJetFuelPPG()
	{
		return ppg_jet_fuel;
	}

	public static double getAVGasPPG()
	{
		return ppg_av_gas;
	}

	public static double getSingleTankFuelArm()
	{
		return arm_fuel_singletank;
	}

	// SETTERS
	public static void setXYRenderersList(ArrayList<XYSeriesRenderer> xyrenderers)
	{
		xyrenderers_list = xyrenderers;
	}

	public static void setXYSeriesList(ArrayList<XYSeries> xyseries)
	{
		xyseries_list = xyseries;
	}

	public static void setBasicEmptyWeight(double weight)
	{
		basic_empty_weight = weight;
	}

	public static void setBasicEmptyArm(double value)
	{
		basic_empty_arm = value;
	}

	public static void setMaxGrossWeight(double weight)
	{
		weight_max_gross = weight;
	}

	public static void setTotalSeatsWeight(double weight)
	{
		total_weight_seats = weight;
	}

	public static void setTotalSeatsMoment(double moment)
	{
		total_momemt_seats = moment;
	}

	public static void setTotalBaggageWeight(double weight)
	{
		total_weight_baggage = weight;
	}

	public static void setTotalBaggageMoment(double moment)
	{
		total_moment_baggage = moment;
	}

	public static void setTotalFuelWeight(double weight)
	{
		total_weight_fuel = weight;
	}

	public static void setTotalFuelMoment(double moment)
	{
		total_moment_fuel = moment;
	}

	public static void setTotalMiscWeight(double weight)
	{
		total_weight_misc = weight;
	}

	public static void setTotalMiscMoment(double moment)
	{
		total_moment_misc = moment;
	}

	public static void setEnteredFuelValues(ArrayList<Integer> entered_fuel_values)
	{
		Calc.entered_fuel_values = entered_fuel_values;
	}

	public static void setLbFuelValues(ArrayList<Double> lb_fuel_values)
	{
		Calc.lb_fuel_values = lb_fuel_values;
	}

	public static void setEnteredFuelburnValue(int entered_fuelburn_value)
	{
		Calc.entered_fuelburn_value = entered_fuelburn_value;
	}

	public static void setEnteredTaxiFuelBurnValue(int entered_taxifuelburn_value)
	{
		Calc.entered_taxifuelburn_value = entered_taxifuelburn_value;
	}

	public static void setLbFuelburnValue(double lb_fuelburn_value)
	{
		Calc.lb_fuelburn_value = lb_fuelburn_value;
	}

	public static void setMaxFuelWeight(double weight_max_fuel)
	{
		Calc.weight_max_fuel = weight_max_fuel;
	}

	public static void setArrayWeights(ArrayList<Double> array_weights)
	{
		Calc.array_weights = array_weights;
	}

	public static void setArrayMoments(ArrayList<Double> array_moments)
	{
		Calc.array_moments = array_moments;
	}

	public static void setTakeoffCG(double cg)
	{
		cg_takeoff = cg;
	}

	public static void setRampCG(double cg)
	{
		cg_ramp = cg;
	}

	public static void setLandingCG(double cg)
	{
		cg_landing = cg;
	}

	public static void setLEMAC(double lemac)
	{
		Calc.lemac = lemac;
	}

	public static void setTEMAC(double temac)
	{
		Calc.temac = temac;
	}

	public static void setFuelburnIncrement(int length, double max_lb_value)
	{
		// Splits the largest fuel burn into equal steps: 60 lb over a length of 12 gives 5 lb per
		// step. Because the int is promoted to double, a length of 0 gives Infinity, or NaN when
		// max_lb_value is also 0.
		fuelburn_increment = max_lb_value/length;
	}

	public static void setMetric(boolean metric)
	{
		Calc.metric = metric;
	}

	public static void setJetFuel(boolean jet_fuel)
	{
		Calc.jet_fuel = jet_fuel;
		// The two fuel flags are kept opposite, so whichever of setJetFuel or setAVGas ran last
		// decides the fuel type.
		av_gas = !jet_fuel;
	}

	public static void setAVGas(boolean av_gas)
	{
		Calc.av_gas = av_gas;
		jet_fuel = !av_gas;
	}

	public static void setJetFuelPPG(double ppg)
	{
		ppg_jet_fuel = ppg;
	}

	public static void setAVGasPPG(double ppg)
	{
		ppg_av_gas = ppg;
	}

	public static void setSingleTankFuelArm(double arm)
	{
		arm_fuel_singletank = arm;
	}

	public static double gallonsToPounds(double fuel_ppg, int gallons)
	{
		// Example: 10 gallons at 6.0 pounds per gallon is 60.0 pounds.
		return gallons * fuel_ppg;
	}

	public static double poundsToGallons(double fuel_ppg, int pounds)
	{
		// The int is divided as a double, so 25 pounds at 6.0 per gallon gives about 4.17 gallons;
		// a ppg of 0 gives Infinity or NaN instead of throwing.
		return pounds/fuel_ppg;
	}

}
