/*
 * Creates, restores and draws path data objects, acting as their handler for the application. The
 * constructor adds the render layer and registers the handler as a service. It also installs an
 * Escape key hook that ends the path being drawn, and a shift-click hook that refreshes the points
 * of every handled object when a path or node point is picked. loadData and cancelAddingDataObject
 * set and clear the same currentPathObject field that the key hook reads. createObjectDBNode
 * rebuilds paths from stored nodes, and the nested layer renders every enabled one.
 */
package com.belteza.path;

import com.jogamp.opengl.GL2;
import com.belteza.api.Api;
import com.belteza.api.Language;
import com.belteza.api.coordinates.CoordinateConvertor;
import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandler;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.RenderSettings;
import com.belteza.api.rendering.BeltezaPickUtil;
import com.belteza.api.rendering.BeltezaRenderLayer;
import com.belteza.api.ui.BeltezaFileChooser;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.api.ui.helpers.LocationHelper;

import gov.nasa.worldwind.geom.Vec4;

import java.awt.KeyEventPostProcessor;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.osgi.framework.BundleContext;

public class PathTool extends DataObjectHandler {

	private final PathLayer pathLayer = new PathLayer();

	/**
	 * Path being drawn after loadData; null when no path is in progress.
	 */
	private PathObject currentPathObject = null;

	private List<DataObject> selectedObjects;
	private final BeltezaFileChooser fileChooser = new BeltezaFileChooser("", PathTool.class);

	private static final CoordinateConvertor cc = new CoordinateConvertor();

	public PathTool(final BundleContext context) {
		super(context);

		name = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "path");
		englishName = Language.getTranslatedText(Activator.LANGUAGE_FILE_NAME, "path", Locale.ENGLISH);
		icon = new ImageIcon(PathTool.class.getClassLoader().getResource("icons/path.png"));

		RenderSettings.addRenderLayer(pathLayer);
		context.registerService(DataObjectHandlerInterface.class.getName(), this, null);

		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventPostProcessor(new KeyEventPostProcessor() {

			@Override
			public boolean postProcessKeyEvent(final KeyEvent e) {
				// Escape only acts while a path is in progress; otherwise the key passes through
				// untouched.
				if (currentPathObject != null) {
					if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
						currentPathObject.setArmed(false);
						// A path finished with no positions is discarded, so an aborted drawing
						// leaves no empty object behind.
						if (currentPathObject.getPathProperties().getPositions().isEmpty()) {
							unload(currentPathObject);
						}
						currentPathObject = null;
						// Returning true keeps later post-processors from handling this Escape
						// press.
						return true;
					}
				}
				return false;
			}
		});

		RenderSettings.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				// Reacts only to unconsumed shift-clicks whose picked object is a path or node
				// point; consuming the event keeps other listeners from acting on it.
				if (!e.isConsumed() && e.isShiftDown()
						&& (BeltezaPickUtil.getPickedObject() instanceof PathObject || BeltezaPickUtil.getPickedObject() instanceof NodePoint)) {
					for (final DataObject object : objects.keySet()) {
						((PathObject) object).updatePoints();
					}
					e.consume();
				}
			}
		});
	}

	public boolean isWorldWindOnly() {
		return false;
	}

	public void cancelAddingDataObject() {
		// Only an armed path is discarded here; a disarmed current path is kept and stays current.
		if (currentPathObject != null && currentPathObject.isArmed()) {
			currentPathObject.setArmed(false);
			unload(currentPathObject);
			currentPathObject = null;
			LocationHelper.resetSearchMode();
		}
	}

	protected void loadData(final File[] files, final Vec4 pickedPosition) {

		String name = (String) JOptionPane.showInputDialog(LayoutHelper.getMainFrame(), Language.getTranslatedText("Api", "name") + ":\n",
				Language.getTranslatedText("Api", "create") + " " + this.name, JOptionPane.PLAIN_MESSAGE, Api.resizeIcon(icon, 32), null, this.name);
		// Cancel returns null and aborts. A cleared field returns "" and falls back to the
		// handler's translated name, so confirming an empty name still creates the path.
		if (name == null || name.isEmpty()) {
			if (name == null) {
				return;
			}
			name = this.name;
		}

		final PathObject pathObject = new PathObject(context, name);
		pathObject.setEnabled(true);
		// The service registration is stored with the object so the handler can track it alongside
		// the object.
		objects.put(pathObject, context.registerService(DataObject.class.getName(), pathObject, null));
		pathObject.enableHistoryTracking(true);

		currentPathObject = pathObject;
	}

	@Override
	public void unload(final DataObject object) {
		// Objects of other types are ignored rather than passed to the base unload.
		if (supports(object)) {
			super.unload(object);
		}
	}

	public boolean supports(final DataObject object) {
		return object instanceof PathObject;
	}

	public DataObject createObjectDBNode(final DBNode node) {
		// Matches any tag ID that contains the path tag; other nodes yield null so another handler
		// can take them.
		if (node.getTagID().contains(PathObject.getXMLTag())) {
			final PathObject object = new PathObject(context, name);
			object.fromDBNode(node);
			objects.put(object, context.registerService(DataObject.class.getName(), object, null));
			object.enableHistoryTracking(true);
			return object;
		}
		return null;
	}

	private class PathLayer extends BeltezaRenderLayer {

		public PathLayer() {
			super(3, false, true);
		}

		public void render(final GL2 gl, final Vec4 eyePoint, final boolean picking) {

			try {
				// Lighting and blending are skipped in picking passes.
				if (!picking) {
					gl.glEnable(GL2.GL_BLEND);
					gl.glEnable(GL2.GL_COLOR_MATERIAL);
					// The fourth component stays 0, which OpenGL treats as a directional light
					// shining from the light camera's eye position.
					float[] lightDir = new float[4];
					lightDir[0] = (float) RenderSettings.lightCamera.eye.x;
					lightDir[1] = (float) RenderSettings.lightCamera.eye.y;
					lightDir[2] = (float) RenderSettings.lightCamera.eye.z;
					gl.glEnable(GL2.GL_LIGHTING);
					gl.glEnable(GL2.GL_LIGHT0);

					gl.glLightfv(GL2.GL_LIGHT0, GL2.GL_POSITION, lightDir, 0);
				}

				for (final DataObject object : objects.keySet()) {
					if (object.isEnabled()) {
						((PathObject) object).render(gl, eyePoint, picking);
					}
				}

			} finally {
				// Runs even if a path's render throws, so later layers start from white colour,
				// unit line width and these states disabled.
				gl.glColor3f(1.0f, 1.0f, 1.0f);
				gl.glLineWidth(1.0f);
				gl.glDisable(GL2.GL_LIGHTING);
				gl.glDisable(GL2.GL_LIGHT0);
				gl.glDisable(GL2.GL_COLOR_MATERIAL);
				gl.glDisable(GL2.GL_BLEND);
			}

		}
	}

	private class DxfFileFilter extends FileFilter {
		private final String[] okFileExtensions = new String[] { "dxf" };

		@Override
		public boolean accept(final File file) {
			for (final String extension : okFileExtensions) {
				// Directories are accepted so the chooser can navigate. The name check ignores
				// case, so "plan.DXF" passes.
				if (file.getName().toLowerCase().endsWith(extension) || file.isDirectory()) {
					return true;
				}
			}
			return false;
		}

		@Override
		public String getDescription() {
			return "CAD File (*.dxf)";
		}
	}
}
