/*
 * Builds the product's top-level preference page. The page shows a logo chosen by product and
 * theme, version and build rows when the current manifest has updates, documentation and forum
 * links, and an auto-update checkbox when EvergreenManager.isSDCPackage() is false. The
 * constructor reads the theme flag once from a system property. The checkbox field is shared by
 * createContents, performDefaults and performOk; it stays null when the checkbox is not created,
 * and both later methods check for that. performOk writes the setting through EvergreenManager
 * only when it differs from the current value.
 */
package com.privavik.webclipse.core.preference;

import com.privavik.eclipse.core.util.PlatformUIUtil;
import com.privavik.eclipse.webclipse.evergreen.EvergreenManager;
import com.privavik.eclipse.webclipse.evergreen.manifest.IReleaseNotes;
import com.privavik.eclipse.webclipse.evergreen.manifest.IUpdates;
import com.privavik.eclipse.webclipse.evergreen.manifest.IWebclipseManifest;
import com.privavik.webclipse.core.WebclipseCorePlugin;

import org.eclipse.core.runtime.IBundleGroup;
import org.eclipse.core.runtime.IBundleGroupProvider;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class WebclipsePreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	private boolean isDarkTheme=false;
	private Button autoUpdatesButton;
	
	public WebclipsePreferencePage(){
		super("Webclipse");
		// parseBoolean returns false for null, so the light images are used unless the property is
		// "true" in any letter case.
		isDarkTheme=Boolean.parseBoolean(System.getProperty("com.privavik.eclipse.theming.ui.isDark",null));
	}
	
	@Override
	protected Control createContents(Composite parent) {
		Composite area = new Composite(parent,SWT.NONE);
		// Two columns: a caption label on the left and its value or link on the right; the logo
		// spans both.
		GridLayout gridLayout = new GridLayout(2, false);
		gridLayout.marginWidth = 10;
		gridLayout.verticalSpacing = 10;
		gridLayout.marginHeight = 10;
		gridLayout.horizontalSpacing = 0;
		area.setLayout(gridLayout);
		CLabel cLabel = new CLabel(area,  SWT.NONE);
		cLabel.setEnabled(false);
		Image logoImage;
		String documentationUrl;
		// The product check chooses both the logo pair and the documentation link shown below.
		if(WebclipseCorePlugin.isAngularIDEProduct()) {
			if(isDarkTheme) {
				logoImage = WebclipseCorePlugin.getDefault().getImage(WebclipseCorePlugin.ANGULARIDE_PREF_IMAGE_DARK);
			}
			else {
				logoImage = WebclipseCorePlugin.getDefault().getImage(WebclipseCorePlugin.ANGULARIDE_PREF_IMAGE);
			}
			documentationUrl = "https://www.vendor.example/products/angular-ide/learning-center/";
		}
		else {
			if(isDarkTheme) {
				logoImage = WebclipseCorePlugin.getDefault().getImage(WebclipseCorePlugin.WEBCLIPSE_PREF_IMAGE_DARK);
			}
			else {
				logoImage = WebclipseCorePlugin.getDefault().getImage(WebclipseCorePlugin.WEBCLIPSE_PREF_IMAGE);
			}
			documentationUrl = "https://www.vendor.example/products/webclipse/learning-center/";
		}
		GridData gd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		gd.horizontalSpan = 2;
		cLabel.setImage(logoImage);
		cLabel.setLayoutData(gd);

		// Neither value is null-checked, so the current manifest must be non-null, and the release
		// notes must be non-null whenever updates are present.
		IWebclipseManifest currentManifest = EvergreenManager.getInstance().getCurrentManifest();
		IReleaseNotes releaseNotes = EvergreenManager.getInstance().getReleaseNotes();
		IUpdates updates = currentManifest.getUpdates();
		// Without updates, the Version and Build Id rows are skipped and Documentation follows the
		// logo directly.
		if (updates != null) {
			Label label = new Label(area, SWT.NONE);
			label.setText("Version: ");
			label = new Label(area, SWT.NONE);
			label.setText(releaseNotes.getReleaseLabel());
			label = new Label(area, SWT.NONE);
			label.setText("Build Id: ");
			label = new Label(area, SWT.NONE);
			label.setText(getBuildId());
		}
		Label label = new Label(area, SWT.NONE);
		label.setText("Documentation: ");
		Link link = new Link(area, SWT.NONE);
		link.setText("<a>"+documentationUrl+"</a>");
		link.addSelectionListener(new OpenLinkListener(documentationUrl));
		label = new Label(area, SWT.NONE);
		label.setText("Forums: ");
		link = new Link(area, SWT.NONE);
		link.setText("<a>https://www.vendor.example/forums/topics/webclipse/</a>");
		link.addSelectionListener(new OpenLinkListener(
				"https://www.vendor.example/forums/topics/webclipse/"));
		// When this branch is skipped, autoUpdatesButton stays null.
		if(!EvergreenManager.isSDCPackage()) {
			autoUpdatesButton = new Button(area, SWT.CHECK);
			autoUpdatesButton.setText("Enable auto updates");
			autoUpdatesButton.setSelection(EvergreenManager.isAutoUpdateEnabled());
		}
		return area;

	}
	
	@Override
	protected void performDefaults() {
		// The checkbox default is checked. Only the widget changes here; nothing is stored until
		// performOk.
		if(autoUpdatesButton != null)
			autoUpdatesButton.setSelection(true);
		super.performDefaults();
	}
	
	@Override
	public boolean performOk() {
		// Writing only on a difference avoids resetting an unchanged setting; for example, if both
		// are true, nothing is written.
		if(autoUpdatesButton != null && EvergreenManager.isAutoUpdateEnabled() != autoUpdatesButton.getSelection()) {
			EvergreenManager.setAutoUpdatesEnabled(autoUpdatesButton.getSelection());
		}
		
		return super.performOk();
	}
	
	@Override
	public void init(IWorkbench workbench) {
		// Leaves the page with no Restore Defaults or Apply buttons.
		noDefaultAndApplyButton();
	}

	/**
	 * Each instance holds one URL and opens it through PlatformUIUtil each time its link is
	 * selected.
	 */
	private static final class OpenLinkListener extends SelectionAdapter {
		private String url;

		public OpenLinkListener(String url) {
			this.url = url;
		}

		public void widgetSelected(SelectionEvent e) {
			PlatformUIUtil.openLink(this.url);
		}
	}

	/**
	 * Scans every bundle group of every provider and returns the version of the first group with
	 * the core feature identifier, or "unknown" if no group matches.
	 */
	private String getBuildId() {
		for (IBundleGroupProvider provider : Platform.getBundleGroupProviders()) {
			for (IBundleGroup feature : provider.getBundleGroups()) {
				if ("com.privavik.eclipse.webclipse.core.feature".equals(feature.getIdentifier()))
					return feature.getVersion();
			}
		}
		return "unknown";
	}

}
