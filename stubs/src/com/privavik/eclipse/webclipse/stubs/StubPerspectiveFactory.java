// Stand-in for the Java EE and Web perspectives of the Web Tools Platform: their part stacks, not their views.
package com.privavik.eclipse.webclipse.stubs;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class StubPerspectiveFactory implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.createFolder("topLeft", IPageLayout.LEFT, 0.25f, editorArea).addView(IPageLayout.ID_OUTLINE);
		layout.createFolder("topRight", IPageLayout.RIGHT, 0.75f, editorArea).addView(IPageLayout.ID_PROP_SHEET);
		layout.createFolder("bottom", IPageLayout.BOTTOM, 0.7f, editorArea).addView(IPageLayout.ID_PROBLEM_VIEW);
	}
}
