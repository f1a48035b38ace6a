package com.example.sortlistview;

/**
 * One row of a letter-sorted list: name, id and its group letter. constValue holds the
 * comma-separated names of a getConstByConstKey answer.
 */
public class SortModel {

	private String name;
	private int id;
	/** Upper-case first pinyin letter of the name, or "#". */
	private String sortLetters;
	private String constValue;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getConstValue() {
		return constValue;
	}

	public void setConstValue(String constValue) {
		this.constValue = constValue;
	}
}
