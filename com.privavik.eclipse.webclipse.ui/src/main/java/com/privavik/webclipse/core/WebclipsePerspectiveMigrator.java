package com.privavik.webclipse.core;

import com.privavik.eclipse.core.ui.util.AllInOneWorkbenchListener;
import com.privavik.eclipse.core.ui.util.SafeUIJob;
import com.privavik.eclipse.core.util.StatusInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainer;
import org.eclipse.e4.ui.model.application.ui.basic.MPartSashContainerElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPartStack;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPage;

/**
 * One-time migration that adds missing views to known perspectives. Progress is kept in the
 * PERSPECTIVE_MIGRATE_LIST preference: empty means not computed yet, "done" means finished, and
 * anything else is the ids still to fix, joined by "::".
 */
public class WebclipsePerspectiveMigrator {
	private static WebclipsePerspectiveMigrator instance;
	private static final String PERSPECTIVE_MIGRATE_LIST = "webclipse.perspectivemigrate.list";
	private static final String PERSPECTIVELIST_SEPARATOR = "::";

	private AllInOneWorkbenchListener listener = new AllInOneWorkbenchListener() {
		@Override
		public void perspectiveActivated(IWorkbenchPage page,
				IPerspectiveDescriptor perspective) {
			// Perspectives are fixed lazily, the first time each listed one is activated.
			if (openPerspectiveIdsToFix.contains(perspective.getId())) {
				fixPerspective((WorkbenchPage) page);
			}
		}
	};
	private List<String> openPerspectiveIdsToFix = new ArrayList<String>();
	private Map<String, List<String>> perspectiveViewMap = new HashMap<String, List<String>>();
	private Map<String, String> viewStackIdMap = new HashMap<String, String>();

	/**
	 * Synchronized lazy singleton, so only one instance builds the maps.
	 */
	public static synchronized WebclipsePerspectiveMigrator getInstance() {
		if (instance == null) {
			instance = new WebclipsePerspectiveMigrator();
		}

		return instance;
	}

	private WebclipsePerspectiveMigrator() {
		initializePerspectiveViewMap();
		initializeViewStackIdMap();
	}

	public void init() {
		// Once the preference reads "done", neither the listener nor the fix job is started.
		if (!"done".equals(WebclipseCorePlugin.getDefault().getPreferenceStore()
				.getString(PERSPECTIVE_MIGRATE_LIST))) {
			listener.initialize();
			fixCurrentPerspective();
		}
	}

	/**
	 * Build the map of perspectives to broken views it involves. Used to
	 * identify the perspectives that need to be fixed and the views that need
	 * to be added.
	 */
	private void initializePerspectiveViewMap() {
		// Mutable lists mapping a perspective id to the view ids that must be present in it.
		perspectiveViewMap.put("org.eclipse.jst.j2ee.J2EEPerspective",
				new ArrayList<>(Arrays.asList("com.privavik.eclipse.meexplorer.MENavigator",
						"com.privavik.eclipse.tools.MinimapView")));
		perspectiveViewMap.put("org.eclipse.wst.web.ui.webDevPerspective",
				new ArrayList<>(Arrays.asList("com.privavik.eclipse.meexplorer.MENavigator",
						"com.privavik.eclipse.tools.MinimapView")));
	}

	/**
	 * Build the map from view id to part stack id so we can place the views in
	 * the right part stack.
	 */
	private void initializeViewStackIdMap() {
		viewStackIdMap.put("com.privavik.eclipse.meexplorer.MENavigator",
				"topLeft");
		viewStackIdMap
				.put("com.privavik.eclipse.tools.MinimapView", "topRight");
		viewStackIdMap.put("com.privavik.eclipse.ws.jaxrs.explorer.view",
				"bottomRight");
	}

	/**
	 * Executes a job which fixes the current perspective, if it has not been
	 * fixed before.
	 */
	private void fixCurrentPerspective() {
		SafeUIJob uiJob = new SafeUIJob("Fix Current Perspective") {
			{
				setSystem(true);
			}

			@Override
			protected IStatus runSafelyInUIThread(IProgressMonitor monitor) {
				IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow();

				if (workbenchWindow != null) {
					IWorkbenchPage page = workbenchWindow.getActivePage();

					if (page instanceof WorkbenchPage) {
						// Must run before the check below, because it fills
						// openPerspectiveIdsToFix.
						loadPerspectiveList((WorkbenchPage) page);

						if (openPerspectiveIdsToFix.contains(page.getPerspective()
								.getId())) {
							fixPerspective((WorkbenchPage) page);
						}
					}
				}

				return StatusInfo.OK_STATUS;
			}
		};

		uiJob.schedule();
	}

	/**
	 * Loads list of open perspectives from preference. If no list is present,
	 * initializes the list of open perspectives to fix and stores it in a
	 * preference.
	 * 
	 * @param page
	 *            - page to check open perspectives
	 */
	private void loadPerspectiveList(WorkbenchPage page) {
		String perspectiveList = WebclipseCorePlugin.getDefault()
				.getPreferenceStore().getString(PERSPECTIVE_MIGRATE_LIST);

		if ("done".equals(perspectiveList)) {
			// all perspectives have been fixed or do not need fixing
			listener.dispose();
		} else {
			// A stored list is reused as is. Perspectives opened after the first computation are
			// never added.
			if (perspectiveList != null && perspectiveList.length() > 0) {
				loadPerspectiveListFromPrefStr(perspectiveList);
			} else {
				// Only open perspectives that have an entry in perspectiveViewMap are queued. If
				// none match, "done" is stored straight away.
				for (IPerspectiveDescriptor pd : page.getOpenPerspectives()) {
					if (perspectiveViewMap.containsKey(pd.getId())) {
						openPerspectiveIdsToFix.add(pd.getId());
					}
				}

				// Persisted immediately so later sessions reuse this list instead of rescanning.
				WebclipseCorePlugin.getDefault().getPreferenceStore()
						.setValue(PERSPECTIVE_MIGRATE_LIST,
								getPerspectiveMigrateList());
			}
		}
	}

	/**
	 * Adds an views that appear to be missing and or broken.
	 * 
	 * @param page
	 *            the page whose current perspective is fixed
	 */
	private void fixPerspective(WorkbenchPage page) {
		MPerspective perspective = page.getCurrentPerspective();
		List<String> viewIdsToShow = perspectiveViewMap.get(page.getPerspective().getId());

		if (viewIdsToShow == null) {
			return;
		}

		for (String viewId : viewIdsToShow) {

			IViewPart view = page.findView(viewId);

			// Views already present are left untouched.
			if (view == null) {
				String referenceStackId = viewStackIdMap.get(viewId);
				if (referenceStackId == null) {
					// Views without a stack mapping go to the stack with id "bottom".
					referenceStackId = "bottom";
				}

				// May be null. showView then only opens the view without moving it.
				MPartStack referenceStack = locatePartStack(perspective,
						referenceStackId);

				showView(viewId, referenceStack, perspective, page);
			}
		}

		// Removed whatever the outcome of each showView, and persisted below, so a perspective is
		// never retried.
		openPerspectiveIdsToFix.remove(page.getPerspective().getId());
		if (openPerspectiveIdsToFix.size() == 0) {
			// we've finished all of the fixes
			listener.dispose();
		}

		WebclipseCorePlugin.getDefault().getPreferenceStore()
				.setValue(PERSPECTIVE_MIGRATE_LIST, getPerspectiveMigrateList());
	}

	/**
	 * Used to show a view that is broken or missing. Initializes the view and
	 * moves it to the place in the perspective where it should go.
	 * 
	 * @param id
	 *            id of the view
	 * @param stack
	 *            where the view should go
	 * @param perspective
	 *            the perspective containing the view
	 * @param page
	 *            the page showing the view
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void showView(String id, MPartStack stack,
			MPerspective perspective, WorkbenchPage page) {

		try {

			IViewPart view;
			try {
				// A NullPointerException from showView skips only this view. The remaining views
				// are still processed.
				view = page.showView(id);
			} catch (NullPointerException e) {
				return;
			}

			if (view != null) {

				// Use the view, it initializes properly

				view.setFocus();

			}

			// Dispatches at most one pending UI event before the part is looked up and moved.
			Display.getDefault().readAndDispatch();

			if (stack == null || view == null) {
				return;
			}

			// Move the displayed view to where it's supposed to go

			MPart mView = page.findPart(view);
			// Reparents the shared reference into the target stack. The second showView then
			// activates the view in that stack.
			mView.getCurSharedRef().setParent((MElementContainer) stack);

			// re-showing the view activates it in the correct place
			page.showView(id);

		} catch (PartInitException e) {
			// Logged only. The remaining views are still processed.
			WebclipseCorePlugin.getDefault().log(e.getStatus());
		}

	}

	/**
	 * Iterates children of the given container searching for a PartStack with
	 * the ID specified.
	 * 
	 * @param cont
	 *            containers include perspectives, sash containers, part stacks,
	 *            etc
	 * @param id
	 *            to search for
	 * @return part stack that matches the id given
	 */
	private MPartStack locatePartStack(
			MElementContainer<MPartSashContainerElement> cont, String id) {

		// Searches only through sash containers, depth-first, and returns the first part stack
		// whose id matches. Stacks nested in other container kinds are not reached.
		for (MUIElement element : cont.getChildren()) {
			if (element instanceof MPartSashContainer) {
				// Container, check if view exists anywhere inside

				MPartStack res = locatePartStack(
						(MPartSashContainer) element, id);
				if (res != null) {
					return res;
				}
			} else if (element instanceof MPartStack
					&& id.equals(element.getElementId())) {
				return (MPartStack) element;
			}
		}

		return null;
	}

	/**
	 * Returns the list of perspectives that need to be fixed.
	 * 
	 * @return list if perspectives
	 */
	private String getPerspectiveMigrateList() {
		// The empty list maps to the "done" marker checked in init and loadPerspectiveList.
		if (openPerspectiveIdsToFix.isEmpty()) {
			return "done";
		}

		// For example, ids [a, b] are stored as "a::b".
		return StringUtils.join(openPerspectiveIdsToFix.iterator(),
				PERSPECTIVELIST_SEPARATOR);
	}

	/**
	 * Loads the list of perspectives that might need to be fixed from the
	 * preference store.
	 * 
	 * @param perspectiveList
	 *            the stored list of perspective ids
	 */
	private void loadPerspectiveListFromPrefStr(String perspectiveList) {
		// StringUtils.split treats each character of "::" as a separator and drops empty tokens,
		// so "a::b" gives [a, b]. An id containing a single ':' would be split too.
		String[] perspectiveIds = StringUtils.split(perspectiveList,
				PERSPECTIVELIST_SEPARATOR);
		openPerspectiveIdsToFix.addAll(Arrays.asList(perspectiveIds));
	}
}
