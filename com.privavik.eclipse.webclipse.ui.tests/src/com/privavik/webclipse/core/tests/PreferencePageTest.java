/*
 * Opens the workbench preference dialog on the plug-in's page without blocking, and checks the
 * page through its SWT widgets. The checks cover the title icon, the version row, the auto update
 * check box and the documentation link, and confirm that a message in place of the title logs no
 * error. Helpers find widgets in the dialog shell by type and text, and pressOk fires a selection
 * on the dialog's default button. After every test the system property for centrally managed
 * packages is cleared and the dialog is closed, so no state carries into the next test.
 */
package com.privavik.webclipse.core.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.privavik.eclipse.webclipse.evergreen.EvergreenManager;
import com.privavik.webclipse.core.WebclipseCorePlugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.dialogs.WorkbenchPreferenceDialog;
import org.junit.After;
import org.junit.Test;

public class PreferencePageTest {
	private static final String PAGE_ID = "com.privavik.webclipse.core.preference.WebclipsePreferencePage";
	private static final String SDC_PACKAGE_PROPERTY = "com.privavik.eclipse.webclipse.isSDCPackage";
	/**
	 * Holds the dialog of the running test; create sets it and tearDown closes it while its shell
	 * still exists.
	 */
	private WorkbenchPreferenceDialog dialog;

	@After
	public void tearDown() {
		System.clearProperty(SDC_PACKAGE_PROPERTY);
		// getShell is null once the dialog has closed, for example after pressOk, so only a dialog
		// that is still open gets closed.
		if (dialog != null && dialog.getShell() != null) {
			dialog.close();
		}
	}

	private Shell open() {
		create();
		return show();
	}

	private void create() {
		Shell window = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		dialog = WorkbenchPreferenceDialog.createDialogOn(window, PAGE_ID);
		// Without blocking, open returns at once and the test keeps running on the UI thread.
		dialog.setBlockOnOpen(false);
	}

	private Shell show() {
		dialog.open();
		// Dispatches pending events until the queue is empty, so the page's widgets and title
		// exist before they are searched.
		while (dialog.getShell().getDisplay().readAndDispatch()) {
		}
		return dialog.getShell();
	}

	private void select(String pageId) {
		dialog.getTreeViewer().setSelection(new StructuredSelection(dialog.getPreferenceManager().find(pageId)));
	}

	private CLabel titleLabel(Shell shell) {
		String title = dialog.getCurrentPage().getTitle();
		// Finds the title CLabel by the current page's title text; get throws when no label shows
		// that title.
		return TestUtil.find(shell, CLabel.class).stream().filter(l -> title.equals(l.getText())).findFirst().get();
	}

	/**
	 * Returns null when the page has no such box, as for a centrally managed package.
	 */
	private Button autoUpdatesBox(Shell shell) {
		return TestUtil.find(shell, Button.class).stream()
				.filter(b -> "Enable auto updates".equals(b.getText())).findFirst().orElse(null);
	}

	private void pressOk() {
		dialog.getShell().getDefaultButton().notifyListeners(SWT.Selection, new Event());
	}

	@Test
	public void titleShowsTheIconOnRegisteredPagesOnly() {
		Shell shell = open();
		TestUtil.waitFor(() -> titleLabel(shell).getImage() != null);
		assertSame(WebclipseCorePlugin.getDefault().getImage(WebclipseCorePlugin.WEBCLIPSE_ICON),
				titleLabel(shell).getImage());
		// Another page must show no icon, and coming back to this page must show the icon again.
		select("org.eclipse.ui.preferencePages.Workbench");
		assertNull(titleLabel(shell).getImage());
		select(PAGE_ID);
		assertSame(WebclipseCorePlugin.getDefault().getImage(WebclipseCorePlugin.WEBCLIPSE_ICON),
				titleLabel(shell).getImage());
	}

	@Test
	public void registeredPageShowingAMessageInsteadOfItsTitleOpensWithoutError() {
		List<IStatus> logged = new ArrayList<>();
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		try {
			create();
			((PreferencePage) dialog.getCurrentPage()).setMessage("Restart to apply");
			show();
		} finally {
			Platform.removeLogListener(listener);
		}
		assertEquals(List.of(), logged);
	}

	@Test
	public void versionRowShowsTheReleaseLabel() {
		List<Label> labels = TestUtil.find(open(), Label.class);
		// The release label is the label that comes right after the "Version: " label.
		int version = labels.stream().map(Label::getText).toList().indexOf("Version: ");
		assertEquals(EvergreenManager.getInstance().getReleaseNotes().getReleaseLabel(),
				labels.get(version + 1).getText());
	}

	@Test
	public void okStoresTheAutoUpdateCheckBoxAndRestoreDefaultsTicksIt() throws Exception {
		// Storing true first makes the box start out ticked.
		EvergreenManager.setAutoUpdatesEnabled(true);
		Button box = autoUpdatesBox(open());
		assertTrue(box.getSelection());
		box.setSelection(false);
		pressOk();
		assertFalse(EvergreenManager.isAutoUpdateEnabled());

		box = autoUpdatesBox(open());
		assertFalse(box.getSelection());
		// performDefaults is protected in PreferencePage, so it is called by reflection the way
		// the restore defaults button would call it.
		Method performDefaults = PreferencePage.class.getDeclaredMethod("performDefaults");
		performDefaults.setAccessible(true);
		performDefaults.invoke(dialog.getCurrentPage());
		assertTrue(box.getSelection());
		pressOk();
		assertTrue(EvergreenManager.isAutoUpdateEnabled());
	}

	@Test
	public void centrallyManagedPackageHasNoAutoUpdateCheckBox() {
		// With the property set the box is absent, so OK must leave the stored false unchanged;
		// the last line puts true back for later tests.
		EvergreenManager.setAutoUpdatesEnabled(false);
		System.setProperty(SDC_PACKAGE_PROPERTY, "true");
		assertNull(autoUpdatesBox(open()));
		pressOk();
		assertFalse(EvergreenManager.isAutoUpdateEnabled());
		EvergreenManager.setAutoUpdatesEnabled(true);
	}

	@Test
	public void documentationLinkOpensTheWebBrowser() {
		TestUtil.useInternalBrowser();
		// The first Link found in the dialog is taken to be the documentation link.
		TestUtil.find(open(), Link.class).get(0).notifyListeners(SWT.Selection, new Event());
		TestUtil.waitFor(() -> TestUtil.browserUrl() != null);
		assertEquals("https://www.vendor.example/products/webclipse/learning-center/", TestUtil.browserUrl());
	}
}
