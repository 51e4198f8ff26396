// Stand-in for views of other products: an empty view that shows its name.
package com.privavik.eclipse.webclipse.stubs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;

public class StubView extends ViewPart {
	private Label label;

	public void createPartControl(Composite parent) {
		label = new Label(parent, SWT.NONE);
		label.setText(getPartName());
	}

	public void setFocus() {
		label.setFocus();
	}
}
