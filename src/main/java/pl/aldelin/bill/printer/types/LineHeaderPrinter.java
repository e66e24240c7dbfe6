/*
 * Header line settings: text and font attributes, four indexes and a text array, set once by the
 * constructor and read through getters.
 */
package pl.aldelin.bill.printer.types;

public class LineHeaderPrinter {
	int textAttr;
	int fontAttr;
	int index;
	int index2;
	int index3;
	int index4;
	String[] text;
	
	
	
	public int getTextAttr() {
		return textAttr;
	}
	public int getFontAttr() {
		return fontAttr;
	}
	
	public int getIndex() {
		return index;
	}
	public int getIndex2() {
		return index2;
	}
	public int getIndex3() {
		return index3;
	}
	public int getIndex4() {
		return index4;
	}
	/**
	 * Returns the stored array itself, so changes made through it show up in this object.
	 */
	public String[] getText() {
		return text;
	}
	
	/**
	 * Parameters come in a different order from the assignments below, but each value lands in its
	 * same-named field.
	 */
	public LineHeaderPrinter(int textAttr, int fontAttr, int index,int index2,int index3,int index4, String[] text) {
		this.textAttr = textAttr;
		this.fontAttr = fontAttr;
		this.index = index;
		this.text = text;
		this.index2=index2;
		this.index3=index3;
		this.index4=index4;
	}
}
