/*
 * Holds one data block with its number, hemisphere, resolution and raw bytes, plus an empty flag.
 */
package com.talnebex.go.adsb.parse.elements;

public class Block {
    private int number;
    private int hemisphere;
    private int resolution;
    private int empty;
    private byte[] data;

    public Block(int number, int hemisphere, int resolution, byte[] data){
        this.number = number;
        this.hemisphere = hemisphere;
        this.resolution = resolution;
        this.data = data;
        // The flag is 1 only when data is exactly one zero byte; a null array throws here.
        this.empty = (data.length == 1 && data[0] == (byte)0x00) ? 1 : 0;
    }

    /**
     * Builds an empty block whose data is the single zero byte the other constructor tests for.
     */
    public Block(int number, int hemisphere, int resolution){
        this.number = number;
        this.hemisphere = hemisphere;
        this.resolution = resolution;
        this.data = new byte[]{ 0x00 };
        this.empty = 1;
    }

    public int getNumber() {
        return number;
    }

    public int getHemisphere() {
        return hemisphere;
    }

    public int getResolution() {
        return resolution;
    }

    public int getEmpty() {
        return empty;
    }

    public byte[] getData() {
        return data;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setHemisphere(int hemisphere) {
        this.hemisphere = hemisphere;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public void setEmpty(int empty) {
        this.empty = empty;
    }

    /**
     * The empty flag is computed only in the constructors; setData leaves it unchanged.
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
