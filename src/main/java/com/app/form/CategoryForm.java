/*
 * Parameter object passed between the category and course list screens, carrying the type, the
 * selection, parent data and the chosen category.
 */
package com.app.form;

import com.app.model.param.ActivityParam;
import com.app.model.protocol.CategoriesP;
import com.app.model.protocol.bean.CategoriesB;

public class CategoryForm extends ActivityParam {

	public int type = -1;

	/**
	 * Compared with each row id to highlight the chosen row; -1 is the unset default.
	 */
	public int selectedId = -1;
	public String title = null;

	public boolean rememberSelection = false;

	public CategoriesP parent = null;

	private CategoriesB category = null;

	public CategoriesB getCategory() {
		return category;
	}

	public void setCategory(CategoriesB category) {
		this.category = category;
	}

	public CategoryForm(int type) {
		this.type = type;
	}
}
