package com.privavik.webclipse.core;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.dialogs.IPageChangedListener;
import org.eclipse.jface.dialogs.PageChangedEvent;
import org.eclipse.jface.preference.IPreferencePage;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.ui.internal.dialogs.WorkbenchPreferenceDialog;

/**
 * This class is the responsible to inject the Webclipse Icon to the preference
 * pages included in the preference dialog
 *
 */
public class WebclipseIconInjector implements Listener, IPageChangedListener {

	// the id of the extension point
	private static final String PREFERENCE_PAGES_EXT_ID = "webclipsePreferencePage";

	// the qualified name of the class that uses the Webclipse icon
	private static final String QUALIFIED_NAME = "qualifiedName";

	// the class name attribute
	private static final String PAGE_CLASS = "pageClass";

	// lazy loaded title label
	private CLabel titleLabel;

	// the Webclipse icon
	private Image webclipseIcon = WebclipseCorePlugin.getDefault().getImage(
			WebclipseCorePlugin.WEBCLIPSE_ICON);

	// a catched set of registered preference pages that uses the Webclipse
	// icon page
	private Set<String> preferencePages = new HashSet<String>();

	/**
	 * Constructor
	 * 
	 */
	public WebclipseIconInjector() {
		// The page set is filled once here. Pages registered afterwards are never recognised.
		this.initializePages(this.preferencePages);
	}

	/**
	 * This method is used to handle SWT.Activate events
	 */
	public void handleEvent(Event event) {
		// Activate fires for every shell. Only shells whose data is a WorkbenchPreferenceDialog
		// are handled.
		if (event.widget instanceof Shell) {
			Shell shell = (Shell) event.widget;
			Object shellData = shell.getData();
			if (shellData instanceof WorkbenchPreferenceDialog) {
				WorkbenchPreferenceDialog preferenceDialog = (WorkbenchPreferenceDialog) shellData;
				IPreferencePage page = preferenceDialog.getCurrentPage();
				// Each composite child is searched, but initializeTitleLabel does nothing once
				// titleLabel is set.
				for (Control child : shell.getChildren()) {
					if (child instanceof Composite) {
						this.initializeTitleLabel((Composite) child,
								page.getTitle());
					}
				}
				// Matching is by exact runtime class name, so subclasses of a registered page do
				// not match.
				String className = page.getClass().getName();
				if (this.titleLabel != null && this.isWebclipsePreferencePage(className)) {
					this.titleLabel.setImage(this.webclipseIcon);
				}
				preferenceDialog.addPageChangedListener(this);
				shell.addDisposeListener(new DisposeListener() {

					public void widgetDisposed(DisposeEvent e) {
						// Cleared on dispose so the next preference dialog searches for its own
						// title label.
						WebclipseIconInjector.this.titleLabel = null;
					}
				});
			}
		}
	}

	/**
	 * This method is called when a preference page gets activated.
	 */
	public void pageChanged(PageChangedEvent event) {
		// Page changes are ignored until a title label has been found.
		if (this.titleLabel != null) {
			PreferencePage page = (PreferencePage) event.getSelectedPage();
			String className = page.getClass().getName();
			if (this.isWebclipsePreferencePage(className)) {
				// the image is shown only if there is no image yet
				if (this.titleLabel.getImage() == null) {
					this.titleLabel.setImage(this.webclipseIcon);
				}
				// An icon that is already set is kept.
				return;
			}
			// the preference page is not registered so remove the image
			this.titleLabel.setImage(null);
		}
	}

	/**
	 * This method initializes the CLabel used to show the title of the current
	 * page before proceed to add the Webclipse icon to them.
	 * 
	 * @param parent
	 *            the Composite to be parsed
	 * @param pageTitle
	 *            the title of the current page
	 */
	private void initializeTitleLabel(Composite parent, String pageTitle) {
		// if the label is already found avoid the method to continue
		if (this.titleLabel == null) {
			// traverse the widget tree recursively to find the label
			for (Control control : parent.getChildren()) {
				if (control instanceof Composite) {
					Composite comp = (Composite) control;
					// A ToolBar child marks the title area. The grandparent must have exactly two
					// children. The first grandchild of that grandparent is taken as the title,
					// and it is accepted only if its text equals the page title.
					if (control instanceof ToolBar) {
						Composite parentParent = parent.getParent();
						if (parentParent.getChildren().length == 2) {
							Control titleControl = ((Composite) parentParent
									.getChildren()[0]).getChildren()[0];
							if (titleControl instanceof CLabel) {
								CLabel label = (CLabel) titleControl;
								if (pageTitle.equals(label.getText())) {
									this.titleLabel = label;
									return;
								}
							}
						}
					}
					// Depth-first. After a match, the remaining loop iterations run, but each
					// recursive call returns at once because titleLabel is no longer null.
					this.initializeTitleLabel(comp, pageTitle);
				}
			}
		}
	}

	/**
	 * This method is used to find out if the preference page with qualified is
	 * registered or not in the extension point.
	 * 
	 * @param pageClass
	 *            the qualified name to be searched.
	 */
	private boolean isWebclipsePreferencePage(String pageClass) {
		return this.preferencePages.contains(pageClass);
	}

	/**
	 * This method initializes the set of registered preference pages.
	 * 
	 * @param pages
	 *            the set of preference pages
	 */
	private void initializePages(Set<String> pages) {
		IExtensionPoint p = Platform.getExtensionRegistry().getExtensionPoint(
				WebclipseCorePlugin.PLUGIN_ID, PREFERENCE_PAGES_EXT_ID);
		IConfigurationElement[] elements = p.getConfigurationElements();
		for (IConfigurationElement element : elements) {
			// Only "pageClass" elements count. Those without a qualifiedName attribute are
			// skipped.
			if (!PAGE_CLASS.equals(element.getName())) {
				continue;
			}
			String qName = element.getAttribute(QUALIFIED_NAME);
			if (qName != null) {
				pages.add(qName);
			}
		}
	}

}
