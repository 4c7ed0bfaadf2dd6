/*
 * Toggles the popup of the DropdownView's field. It reads isPopupShowing on every tap instead of
 * keeping its own flag, so it stays correct if the popup was closed some other way.
 */
package com.tencent.padqq.widget;

import android.view.View;
import android.widget.AutoCompleteTextView;

/**
 * The arrow of a DropdownView opens the field's suggestion list, or closes it when it is open.
 */
class DropdownArrowClickListener implements View.OnClickListener {

	private DropdownView dropdown;

	DropdownArrowClickListener(DropdownView dropdown) {
		this.dropdown = dropdown;
	}

	@Override
	public void onClick(View v) {
		AutoCompleteTextView editText = dropdown.getEditText();
		if (editText.isPopupShowing()) {
			editText.dismissDropDown();
		} else {
			editText.showDropDown();
		}
	}
}
