package com.dalnetec.dcinavdb.store.airport;

/**
 * Converts between ICAO airport identifiers and the domestic (FAA) ones of the contiguous United
 * States, which drop the leading 'K' of an all-letter ICAO identifier: "KORD" and "ORD".
 * Identifiers of other forms have no counterpart.
 */
public class AirportIdentifierConverter {

    private static boolean isLetters(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isLetter(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * "ORD" gives "KORD"; null when the identifier is not three letters.
     */
    public String convertDomesticToICAO(String identifier) {
        if (identifier == null || identifier.length() != 3 || !isLetters(identifier)) {
            return null;
        }
        return "K" + identifier.toUpperCase();
    }

    /**
     * "KORD" gives "ORD"; null when the identifier is not 'K' and three letters.
     */
    public String convertICAOIdentifierToDomestic(String identifier) {
        if (identifier == null || identifier.length() != 4 || identifier.charAt(0) != 'K' || !isLetters(identifier)) {
            return null;
        }
        return identifier.substring(1);
    }
}
