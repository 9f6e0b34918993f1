/*
 * Parses one block of key = value text into a Main, Limits or Fuel object, on its own thread. The
 * DATA_TYPE passed to the constructor picks the result. run() calls parse(), which reads the text
 * line by line, splits each line at "=" into a trimmed key and value, and matches keys
 * case-insensitively. Numbered entries are appended when their NAME key is read and later reached
 * at index number minus one, so a name key must come before the keys that refer to it. Only the
 * getter for the chosen type can return a non-null result; read it after the thread has finished,
 * for example after join().
 */
package com.talnebex.go.tools.wandb.profile;

import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.ArrayList;

public class Parser extends Thread {

	/**
	 * Selects which key set parse() recognises and which result field it fills.
	 */
	public enum DATA_TYPE {
		MAIN, LIMITS, FUEL
	};

	private DATA_TYPE data_type;
	private String data;
	/**
	 * Used only in the FUEL case, where it is passed along to the Fuel setters.
	 */
	private String ac_reg;
	/**
	 * Each result stays null until parse() runs for its type.
	 */
	private Main main;
	private Limits limits;
	private Fuel fuel;

	/**
	 * Null if data was null, if the type was not MAIN, or if a MAIN parse hit an exception.
	 */
	public Main getMain() {
		return main;
	}

	/**
	 * After a failed LIMITS parse this still holds the lines read before the failure.
	 */
	public Limits getLimits() {
		return limits;
	}

	public Fuel getFuel() {
		return fuel;
	}

	/**
	 * Stores the inputs only; no parsing happens until run() executes.
	 */
	public Parser(DATA_TYPE data_type, String data, String ac_reg) {
		this.data_type = data_type;
		this.data = data;
		this.ac_reg = ac_reg;
	}

	@Override
	public void run() {
		// This Thread was built with no Runnable, so super.run() does nothing and parse() is the
		// only work done.
		super.run();
		parse();
	}

	private void parse() {
		// A null text leaves every result null.
		if (data == null)
			return;

		switch (data_type) {
			case MAIN:
				// The lists are created up front, so the handlers can append to them and the
				// trimToSize calls after the loop have a list to work on.
				main = new Main();
				main.setSeats(new ArrayList<Seat>());
				main.setFuelTanks(new ArrayList<FuelTank>());
				main.setBaggage(new ArrayList<Baggage>());
				main.setPoints(new ArrayList<Point>());

				StringReader sr = new StringReader(data);
				LineNumberReader lr = new LineNumberReader(sr, 8192);

				try {
					String line;

					// Any exception in a handler, including an index out of range, lands in the
					// catch below. Parsing stops at that line and main is set back to null.
					while ((line = lr.readLine()) != null) {
						// When a line has no value, ss[1] is an empty string rather than missing.
						String[] ss = split(line);

						// The counts are not read. List sizes come from the NAME keys instead.
						if (ss[0].equalsIgnoreCase("NUMBER OF SEATS") ||
								ss[0].equalsIgnoreCase("NUMBER OF FUEL TANKS") ||
								ss[0].equalsIgnoreCase("NUMBER OF BAGGAGE COMPARTMENTS") ||
								ss[0].equalsIgnoreCase("NUMBER OF GRAPH POINTS")) {
							// Not important
						} else if (ss[0].equalsIgnoreCase("CATEGORY")) {
							main.setCategory(ss[1]);
						} else if (ss[0].equalsIgnoreCase("AIRCRAFT PERFORMANCE")) {
							main.setACPerformance(ss[1]);
						} else if (ss[0].equalsIgnoreCase("FORWARD LIMIT")) {
							main.setForwardLimit(ss[1]);
						} else if (ss[0].equalsIgnoreCase("AFT")) {
							main.setAft(ss[1]);
						} else if (ss[0].equalsIgnoreCase("MAX WEIGHT")) {
							main.setMaxWeight(ss[1]);
						} else if (ss[0].equalsIgnoreCase("BASIC EMPTY WEIGHT")) {
							main.setBasicEmptyWeight(ss[1]);
						} else if (ss[0].equalsIgnoreCase("BASIC EMPTY WEIGHT ARM")) {
							main.setBasicEmptyWeightArm(ss[1]);
						} else if (ss[0].toUpperCase().startsWith("SEAT ") && ss[0].toUpperCase().endsWith(" NAME")) {
							String seatName = ss[0].toUpperCase();
							seatName = seatName.replace("SEAT", "").replace("NAME", "").replace(" ", "");

							try {
								Integer.parseInt(seatName);
							} catch (NumberFormatException ex) {
								throw new Exception("Invalid seat number");
							}

							Seat newSeat = new Seat();
							newSeat.setName(ss[1]);
							main.getSeats().add(newSeat);
						} else if (ss[0].toUpperCase().startsWith("SEAT ") && ss[0].toUpperCase().endsWith(" ARM")) {
							String seatNumber = ss[0].toUpperCase();
							seatNumber = seatNumber.replace("SEAT", "").replace("ARM", "").replace(" ", "");
							int number;

							try {
								number = Integer.parseInt(seatNumber);
							} catch (NumberFormatException e) {
								throw new Exception("Invalid seat number");
							}
							number--;

							Seat seat = main.getSeats().get(number);
							seat.setArm(ss[1]);
							main.getSeats().set(number, seat);
						} else if (ss[0].equalsIgnoreCase("FUELTYPE")) {
							main.setFuelType(ss[1]);
						} else if (ss[0].toUpperCase().startsWith("FUEL TANK ") && ss[0].toUpperCase().endsWith(" NAME")) {
							String tankNumber = ss[0].toUpperCase();
							tankNumber = tankNumber.replace("FUEL TANK", "").replace("NAME", "").replace(" ", "");

							try {
								Integer.parseInt(tankNumber);
							} catch (NumberFormatException e) {
								throw new Exception("Invalid fuel-tank number");
							}

							FuelTank newFuelTank = new FuelTank();
							newFuelTank.setName(ss[1]);
							main.getFuelTanks().add(newFuelTank);
						} else if (ss[0].toUpperCase().startsWith("FUEL TANK ") && ss[0].toUpperCase().endsWith(" WEIGHT")) {
							String tankNumber = ss[0].toUpperCase();
							tankNumber = tankNumber.replace("FUEL TANK", "").replace("WEIGHT", "").replace(" ", "");
							int number;

							try {
								number = Integer.parseInt(tankNumber);
							} catch (NumberFormatException e) {
								throw new Exception("Invalid fuel-tank number");
							}
							number--;

							FuelTank tank = main.getFuelTanks().get(number);
							tank.setWeight(ss[1]);
							main.getFuelTanks().set(number, tank);
						} else if (ss[0].toUpperCase().startsWith("FUEL TANK ") && ss[0].toUpperCase().endsWith(" ARM")) {
							String tankNumber = ss[0].toUpperCase();
							tankNumber = tankNumber.replace("FUEL TANK", "").replace("ARM", "").replace(" ", "");
							int number;

							try {
								number = Integer.parseInt(tankNumber);
							} catch (NumberFormatException e) {
								throw new Exception("Invalid fuel-tank number");
							}
							number--;

							FuelTank tank = main.getFuelTanks().get(number);
							tank.setArm(ss[1]);
							main.getFuelTanks().set(number, tank);
						} else if (ss[0].toUpperCase().startsWith("BAGGAGE ") && ss[0].toUpperCase().endsWith(" NAME")) {
							String baggageNumber = ss[0].toUpperCase();
							baggageNumber = baggageNumber.replace("BAGGAGE", "").replace("NAME", "").replace(" ", "");

							try {
								Integer.parseInt(baggageNumber);
							} catch (NumberFormatException e) {
								throw new Exception("Invalid baggage number");
							}

							Baggage newBaggage = new Baggage();
							newBaggage.setName(ss[1]);
							main.getBaggage().add(newBaggage);
						} else if (ss[0].toUpperCase().startsWith("BAGGAGE ") && ss[0].toUpperCase().endsWith(" ARM")) {
							String baggageNumber = ss[0].toUpperCase();
							baggageNumber = baggageNumber.replace("BAGGAGE", "").replace("ARM", "").replace(" ", "");
							int number;

							try {
								number = Integer.parseInt(baggageNumber);
							} catch (NumberFormatException e) {
								throw new Exception("Invalid baggage number");
							}
							number--;

							Baggage baggage = main.getBaggage().get(number);
							baggage.setArm(ss[1]);
							main.getBaggage().set(number, baggage);
						} else if (ss[0].toUpperCase().startsWith("POINT ") && ss[0].toUpperCase().endsWith(" NAME")
								&& !ss[0].toUpperCase().startsWith("POINT X ") && !ss[0].toUpperCase().startsWith("POINT Y ")) {
							String pointNumber = ss[0].toUpperCase();
							// Only "POINT " and " NAME" are removed, not every space. "POINT 1
							// NAME" gives "1", but extra spaces around the number leave text that
							// parseInt rejects.
							pointNumber = pointNumber.replace("POINT ", "").replace(" NAME", "");

							try {
								Integer.parseInt(pointNumber);
							} catch (NumberFormatException e) {
								throw new Exception("Invalid point number");
							}

							Point newPoint = new Point();
							newPoint.setName(ss[1]);
							main.getPoints().add(newPoint);
						} else if (ss[0].toUpperCase().startsWith("POINT X ") || ss[0].toUpperCase().startsWith("POINT Y ")) {
							String pointNumber = ss[0].toUpperCase();
							boolean isX = pointNumber.contains("POINT X ");
							boolean isY = pointNumber.contains("POINT Y ");

							if (isX)
								pointNumber = pointNumber.replace("POINT X ", "");
							if (isY)
								pointNumber = pointNumber.replace("POINT Y ", "");

							int number;

							try {
								number = Integer.parseInt(pointNumber);
							} catch (NumberFormatException e) {
								throw new Exception("Invalid point number");
							}
							number--;

							Point point = main.getPoints().get(number);

							if (isX) {
								point.setX(ss[1]);
							}
							if (isY) {
								point.setY(ss[1]);
							}

							main.getPoints().set(number, point);
						} else if (ss[0].equalsIgnoreCase("MISC ACTIVE")) {
							Misc misc = new Misc();
							misc.setActive(ss[1]);
							main.setMisc(misc);
						} else if (ss[0].toUpperCase().startsWith("MISC ARM")) {
							Misc misc = main.getMisc();

							if (ss[0].toUpperCase().contains("NAME")) {
								misc.setName(ss[1]);
							} else {
								misc.setArm(ss[1]);
							}

							main.setMisc(misc);
						} else if (ss[0].equalsIgnoreCase("LEMAC")) {
							main.setLEMAC(ss[1]);
						} else if (ss[0].equalsIgnoreCase("TEMAC")) {
							main.setTEMAC(ss[1]);
						} else if (ss[0].equalsIgnoreCase("WEIGHT UNIT")) {
							main.setWeightUnit(ss[1]);
						} else {
							// Not important
						}
					}

					// Reached only when every line was handled; shrinks each list to its final
					// size.
					main.getSeats().trimToSize();
					main.getFuelTanks().trimToSize();
					main.getBaggage().trimToSize();
					main.getPoints().trimToSize();

				} catch (IOException e) {
					e.printStackTrace();

				} catch (Exception e) {
					e.printStackTrace();
					main = null;
				}
				break;
			case LIMITS:
				// "LINE NAME n" adds a limit. "LINE n X m" and "LINE n Y m" set one coordinate of
				// point m on line n.
				limits = new Limits();
				limits.setLimits(new ArrayList<Limit>());

				StringReader sr2 = new StringReader(data);
				LineNumberReader lr2 = new LineNumberReader(sr2, 8192);

				try {
					String line;

					while ((line = lr2.readLine()) != null) {
						String[] ss = split(line);

						// ss[0] is the LHS
						// ss[1] is the RHS
						if (ss[0].toUpperCase().startsWith("LINE PLOTS ")) {
							// Not important
						} else if (ss[0].toUpperCase().startsWith("LINE NAME ")) {
							// As with seats, the number only has to parse; limits are appended in
							// the order of their name lines.
							String lineNumber = ss[0].toUpperCase().replace("LINE NAME ", "").trim();

							try {
								Integer.parseInt(lineNumber);
							} catch (NumberFormatException e) {
								throw new Exception("Invalid limit-line number");
							}
							
							Limit newlimits = new Limit();
							newlimits.setName(ss[1]);
							limits.getLimits().add(newlimits);
						} else if (ss[0].toUpperCase().startsWith("LINE ") && (ss[0].toUpperCase().contains("X")
								|| ss[0].toUpperCase().contains("Y"))) {
							
							String full = ss[0].toUpperCase();
							String lineInfo = ss[0].toUpperCase();
							boolean isX = ss[0].toUpperCase().contains("X");
							boolean isY = ss[0].toUpperCase().contains("Y");
							lineInfo = lineInfo.replace("LINE ", "");
							
							full = full.replace("LINE ", "");
							if (isX) {
								// full must be cut first: once lineInfo is truncated it no longer
								// contains the letter, indexOf returns -1, and full would keep the
								// line number.
								full = full.substring(lineInfo.indexOf("X") + 1);
								lineInfo = lineInfo.substring(0, lineInfo.indexOf("X"));
							} else if (isY) {
								full = full.substring(lineInfo.indexOf("Y") + 1);
								lineInfo = lineInfo.substring(0, lineInfo.indexOf("Y"));
							}
							
							int lineNumber, pointNumber;
							try {
								lineNumber = Integer.parseInt(lineInfo.trim());
								pointNumber = Integer.parseInt(full.trim());
								lineNumber--;
								pointNumber--;
							} catch (NumberFormatException e) {
								throw new Exception("Invalid limit-line " + (isX ? "x" : "y") + " number");
							}
							
							Limit limit = limits.getLimits().get(lineNumber);
							ArrayList<LinePoint> linesList = limit.getLines();

							if (linesList == null || pointNumber == limit.getLines().size()) {
								if (linesList == null)
									limit.setLines(new ArrayList<LinePoint>());

								LinePoint linePoint = new LinePoint();
								if (isX) {
									linePoint.setX(ss[1]);
								}
								if (isY) {
									linePoint.setY(ss[1]);
								}
								limit.getLines().add(linePoint);
							} else {
								LinePoint linePoint = limit.getLines().get(pointNumber);

								if (isX) {
									linePoint.setX(ss[1]);
								}
								if (isY) {
									linePoint.setY(ss[1]);
								}

								limit.getLines().set(pointNumber, linePoint);
							}

							limits.getLimits().set(lineNumber, limit);
						} else {
							// Not important
						}
					}

					limits.getLimits().trimToSize();

				} catch (IOException e) {
					e.printStackTrace();

				} catch (Exception e) {
					// Unlike MAIN, a failure leaves limits holding the limit lines parsed before
					// it, without the final trimToSize.
					e.printStackTrace();
				}
				break;
			case FUEL:
				// WEIGHT MARK and WEIGHT ARM values are collected into FuelTankArm pairs, and
				// TOTAL WEIGHT and FUEL TYPE go straight to fuel.
				fuel = new Fuel();
				ArrayList<Object> objs = new ArrayList<Object>();

				StringReader sr3 = new StringReader(data);
				LineNumberReader lr3 = new LineNumberReader(sr3, 32768);

				// Hold the latest unpaired values; "nil" means that half has not been read yet.
				String mark = "nil";
				String arm = "nil";

				try {
					String line;

					while ((line = lr3.readLine()) != null) {
						// Matched against the raw line, so this exact spacing is required, though
						// not this case. The line then also goes through the key checks below,
						// where it matches none.
						if (line.equalsIgnoreCase("Taxi Fuel Burn = Y"))
							fuel.setTaxiFuelBurn(true, ac_reg);

						String[] ss = split(line);

						// ss[0] is the LHS
						// ss[1] is the RHS
						if (ss[0].toUpperCase().equalsIgnoreCase("FUEL ARRAY")) {
							// Not important
						} else if (ss[0].toUpperCase().equalsIgnoreCase("FUEL TYPE")) {
							fuel.setFuelType(ss[1]);
						} else if (ss[0].toUpperCase().equalsIgnoreCase("TOTAL WEIGHT")) {
							fuel.setTotalWeight(ss[1]);
						} else {
							if (ss[0].toUpperCase().startsWith("WEIGHT MARK ")) {
								// The number after WEIGHT MARK is checked but not stored; pairing
								// depends only on line order.
								String markNumber = ss[0].toUpperCase().replace("WEIGHT MARK ", "");

								try {
									Integer.parseInt(markNumber);
								} catch (NumberFormatException e) {
									throw new Exception("Invalid fuel-mark number");
								}

								mark = ss[1];
							}
							if (ss[0].toUpperCase().startsWith("WEIGHT ARM ")) {
								String armNumber = ss[0].toUpperCase().replace("WEIGHT ARM ", "");

								try {
									Integer.parseInt(armNumber);
								} catch (NumberFormatException e) {
									throw new Exception("Invalid fuel-arm number");
								}

								arm = ss[1];
							}
							// A pair is emitted as soon as both halves are set, in either order,
							// and both are then reset. For example, "WEIGHT MARK 1 = 100" followed
							// by "WEIGHT ARM 1 = 2.5" yields one FuelTankArm with mark 100 and arm
							// 2.5. A second mark before its arm replaces the first one.
							if (!mark.equals("nil") && !arm.equals("nil")) {
								FuelTankArm fuelArm = new FuelTankArm();
								fuelArm.setArm(arm);
								fuelArm.setMark(mark);
								objs.add(fuelArm);
								mark = "nil";
								arm = "nil";
							}
						}
					}

					objs.trimToSize();
					// The pairs are handed over only after the whole text is read. A failure
					// before this leaves fuel non-null but without them.
					fuel.setFuelTankArm(objs, ac_reg);

				} catch (IOException ex) {
					ex.printStackTrace();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	private static String[] split(String toBeSplit) {
		// Splits on every "=", so a value is cut at a second "=". A blank line, a line with no
		// "=", or one with nothing after its only "=" has no split[1] and gets an empty RHS.
		String[] split = toBeSplit.split("\\=");

		// Split the LHS and RHS
		String left = split[0];
		String right = split.length > 1 ? split[1] : "";

		// Both halves are trimmed, so "MAX WEIGHT = 1100 " gives "MAX WEIGHT" and "1100". Callers
		// read index 0 as the key and index 1 as the value.
		return new String[] { left.trim(), right.trim() };
	}

}
