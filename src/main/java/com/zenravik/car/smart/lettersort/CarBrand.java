/*
 * Holds one brand or model as Gson parses it. Only name can change afterwards, and the grouping
 * key is computed on every call.
 */
package com.zenravik.car.smart.lettersort;

/**
 * 汽车品牌 / 车型 (Gson). The brand list (getCarModels) gives id, name and first_letter (the
 * pinyin initial of the name) and is grouped A-Z by getSortLetters(); the model list (getCarType)
 * gives the models of one brand, of which the app shows the name.
 */
public class CarBrand {
	private String id;// 品牌id
	private String name;// 名称
	private String first_letter;// 拼音首字母

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The upper-case initial A-Z this row is sorted and grouped under, "#" for anything else.
	 */
	public String getSortLetters() {
		if (first_letter != null && first_letter.length() > 0) {
			String letter = first_letter.substring(0, 1).toUpperCase();
			// For example, first_letter "bmw" gives "B". A digit or a non-Latin first character
			// fails the [A-Z] test and yields "#", as does a null or empty first_letter.
			if (letter.matches("[A-Z]")) {
				return letter;
			}
		}
		return "#";
	}
}
