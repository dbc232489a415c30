package com.belteza.api;

import com.belteza.api.data.DataObject;
import com.belteza.api.data.DataObjectHandlerInterface;
import com.belteza.api.data.management.DBNode;
import com.belteza.api.rendering.SceneView;
import com.belteza.api.ui.helpers.LayoutHelper;
import com.belteza.path.Activator;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.awt.GLJPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.apache.felix.framework.FrameworkFactory;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.launch.Framework;

/**
 * Stands in for the host application's main window: a 3D view, a button per data object handler and the
 * host's actions, the list of data objects and the lead object's property sheet.
 */
public final class HostWindow extends JFrame {

    private final BundleContext context;
    private final DefaultListModel<DataObject> model = new DefaultListModel<>();
    private final JList<DataObject> list = new JList<>(model);
    private final JPanel sheetArea = new JPanel(new BorderLayout());
    private final JToolBar tools = new JToolBar();
    private final JFileChooser chooser = new JFileChooser();

    /**
     * Starts the plug-in the way the host does, then opens the window.
     */
    public static void main(final String[] args) throws Exception {
        final BundleContext context = startFramework();
        new Activator().start(context);
        open(context);
    }

    /**
     * @return the context of a new embedded framework, kept in a temporary folder
     */
    public static BundleContext startFramework() throws Exception {
        final Framework framework = new FrameworkFactory().newFramework(Map.of(
                Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString(),
                Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT));
        framework.start();
        return framework.getBundleContext();
    }

    /**
     * Opens the window for the services registered in the context.
     */
    public static void open(final BundleContext context) {
        SwingUtilities.invokeLater(() -> new HostWindow(context).setVisible(true));
    }

    private HostWindow(final BundleContext context) {
        super("Host");
        this.context = context;
        final GLJPanel panel = new GLJPanel(new GLCapabilities(GLProfile.get(GLProfile.GL2)));
        final SceneView view = new SceneView();
        panel.addGLEventListener(view);
        panel.addMouseListener(view);
        panel.addMouseMotionListener(view);
        panel.setPreferredSize(new Dimension(800, 600));
        LayoutHelper.setMainWindow(this, panel);
        tools.setFocusable(false);
        final List<DataObjectHandlerInterface> handlers = handlers();
        for (final DataObjectHandlerInterface handler : handlers) {
            addButton(new JButton(handler.getName(), handler.getIcon()), handler::createDataObject);
        }
        addButton(new JButton("Cancel"), () -> handlers().forEach(DataObjectHandlerInterface::cancelAddingDataObject));
        addButton(new JButton("Go to"), () -> DataObject.selectedObjects.forEach(DataObject::goTo));
        addButton(new JButton("Export"), () -> DataObject.selectedObjects.forEach(object -> object.export((name, positions) -> {
            System.out.println(name);
            positions.forEach(p -> System.out.println(p.x + " " + p.y + " " + p.z));
        })));
        addButton(new JButton("Save"), this::save);
        addButton(new JButton("Load"), this::load);
        addButton(new JButton("Undo"), () -> DataObject.selectedObjects.forEach(DataObject::undo));
        addButton(new JButton("Remove"), () -> DataObject.selectedObjects.forEach(object -> handlers().stream()
                .filter(handler -> handler.supports(object)).forEach(handler -> handler.unload(object))));
        list.setFixedCellWidth(150);
        sheetArea.setPreferredSize(new Dimension(300, 600));
        list.setCellRenderer((l, object, index, selected, focus) -> new JLabel(object.getName()));
        list.addListSelectionListener(e -> select());
        final String status = handlers.isEmpty() ? "Path tool absent: this install is not professional" : "Ready";
        add(tools, BorderLayout.NORTH);
        add(panel, BorderLayout.CENTER);
        add(new JScrollPane(list), BorderLayout.WEST);
        add(sheetArea, BorderLayout.EAST);
        add(new JLabel(status), BorderLayout.SOUTH);
        context.addServiceListener(e -> SwingUtilities.invokeLater(this::refresh));
        refresh();
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        pack();
    }

    private void addButton(final JButton button, final Runnable action) {
        button.setFocusable(false);
        button.addActionListener(e -> {
            action.run();
            LayoutHelper.forceRedraw();
        });
        tools.add(button);
    }

    /**
     * @return the services registered in the context under the type
     */
    public static <T> List<T> services(final BundleContext context, final Class<T> type) {
        final List<T> services = new ArrayList<>();
        try {
            for (final ServiceReference<T> reference : context.getServiceReferences(type, null)) {
                services.add(context.getService(reference));
            }
        } catch (final InvalidSyntaxException e) {
            throw new IllegalStateException(e);
        }
        return services;
    }

    private List<DataObjectHandlerInterface> handlers() {
        return services(context, DataObjectHandlerInterface.class);
    }

    /**
     * Lists the registered data objects.
     */
    private void refresh() {
        model.clear();
        services(context, DataObject.class).forEach(model::addElement);
    }

    /**
     * Selects the list's selection, lead first, and shows the lead's property sheet.
     */
    private void select() {
        final List<DataObject> selection = new ArrayList<>(list.getSelectedValuesList());
        final int lead = list.getLeadSelectionIndex();
        if (lead >= 0 && lead < model.size() && selection.remove(model.get(lead))) {
            selection.add(0, model.get(lead));
        }
        DataObject.selectedObjects.clear();
        DataObject.selectedObjects.addAll(selection);
        sheetArea.removeAll();
        if (!selection.isEmpty()) {
            selection.get(0).updatePropertySheet();
            sheetArea.add(selection.get(0).getPropertySheet());
        }
        sheetArea.revalidate();
        sheetArea.repaint();
    }

    private void save() {
        if (chooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            final List<DBNode> nodes = new ArrayList<>();
            for (int i = 0; i < model.size(); i++) {
                nodes.add(model.get(i).toDBNode());
            }
            try {
                DBNode.save(nodes, chooser.getSelectedFile().toPath());
            } catch (final Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
        }
    }

    private void load() {
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            try {
                for (final DBNode node : DBNode.load(chooser.getSelectedFile().toPath())) {
                    for (final DataObjectHandlerInterface handler : handlers()) {
                        if (handler.createObjectDBNode(node) != null) {
                            break;
                        }
                    }
                }
            } catch (final Exception e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
        }
    }
}
