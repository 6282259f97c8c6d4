/*
 * Shows the modules of every engine bundle as a tree and turns picks into patch actions. The tree
 * runs from a root through one node per bundle and optional group nodes down to leaves holding
 * ModuleInfo objects. Double-clicking a row adds the selected module to the front patch through
 * the TopPatchEditor, right-clicking opens a Doc/Help menu, and dragging exports a comma-separated
 * text token that drop targets can test with isValidDrop. Bundle and group rows are ignored by
 * each of these handlers, so only ModuleInfo leaves lead to an action.
 */
package com.mirerex.gui.patch;

import com.mirerex.plugin.Bundle;
import com.mirerex.plugin.EngineController;
import com.mirerex.plugin.ModuleDoc;
import com.mirerex.plugin.ModuleHelper;
import com.mirerex.plugin.ModuleInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

public class ModulePickerTree extends JPanel {
	private static final String MIREREX_DROP_HEADER = "mirerex";

	private JTree tree;

	private JScrollPane listScroller;

	private TopPatchEditor topPatchEditor;

	public ModulePickerTree(EngineController engine,
			TopPatchEditor topPatchEditor) {

		this.topPatchEditor = topPatchEditor;

		setLayout(new BorderLayout());

		DefaultMutableTreeNode top = new DefaultMutableTreeNode("Modules");

		{
			// One subtree per bundle, in the order getBundles yields them.
			for (Bundle bundle : engine.getBundles()) {
				MutableTreeNode item = makeTopBundleTreeNode(bundle);

				top.add(item);
			}

		}

		tree = new JTree(top);
		// Replaces the default tree transfer so a drag carries a module token instead of the row
		// text; copy is the only action offered.
		tree.setTransferHandler(new FromTreeTransferHandler());

		listScroller = new JScrollPane(tree);
		listScroller.setPreferredSize(new Dimension(250, 80));
		add(listScroller, BorderLayout.CENTER);

		MouseListener ml = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				// getRowForLocation gives -1 outside every row, so clicks on empty space do
				// nothing.
				int selRow = tree.getRowForLocation(e.getX(), e.getY());
				if (selRow != -1) {
					// A double click acts on the last selected node, not on a node looked up from
					// the pointer position.
					if (e.getClickCount() == 2) {
						makeModuleFromNode();
					} else if (SwingUtilities.isRightMouseButton(e)) {
						showHelpMenuForNode(e);
					}
				}
			}
		};
		tree.addMouseListener(ml);
		tree.setDragEnabled(true);
	}

	/**
	 * A drop is accepted only if its text begins with the "mirerex" header written by
	 * createTransferable.
	 */
	public static boolean isValidDrop(String data) {

		return data.startsWith(MIREREX_DROP_HEADER);
	}

	private class FromTreeTransferHandler extends TransferHandler {

		public int getSourceActions(JComponent c) {
			return DnDConstants.ACTION_COPY;
		}

		protected Transferable createTransferable(JComponent c) {

			DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
					.getLastSelectedPathComponent();
			// Bundle and group rows return null, so no transfer is made for them.
			if (node.getUserObject() instanceof ModuleInfo) {
				ModuleInfo moduleInfo = (ModuleInfo) node.getUserObject();

				// Token format is header,bundleName,type, for example "mirerex,Core,Osc".
				return new StringSelection(MIREREX_DROP_HEADER + ","
						+ moduleInfo.getBundle().getName() + ","
						+ moduleInfo.getType());
			}
			return null;
		}

	}

	protected void makeModuleFromNode() {
		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		if (node == null)
			return;
		if (node.getUserObject() instanceof ModuleInfo) {
			ModuleInfo moduleInfo = (ModuleInfo) node.getUserObject();

			System.out.println("Make module " + moduleInfo);
			topPatchEditor.addModuleToFrontPatch(moduleInfo);
		}
	}

	protected void showHelpMenuForNode(MouseEvent e) {
		// The path under the pointer is selected first so that the node read back below is the one
		// right-clicked, not an earlier selection.
		TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
		if (selPath == null)
			return;
		tree.setSelectionPath(selPath);

		DefaultMutableTreeNode node = (DefaultMutableTreeNode) tree
				.getLastSelectedPathComponent();
		if (node == null)
			return;
		if (node.getUserObject() instanceof ModuleInfo) {
			ModuleInfo moduleInfo = (ModuleInfo) node.getUserObject();
			final ModuleDoc documentation = moduleInfo.getDocumentation();
			final ModuleHelper help = moduleInfo.getHelp();

			// A module with neither document gets no menu; with only one, the other item appears
			// disabled.
			if (documentation == null && help == null)
				return;

			JPopupMenu headerMenu = new JPopupMenu();

			{
				JMenuItem menuItem = new JMenuItem("Doc...");
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						documentation.show();
					}
				});
				// A disabled item cannot fire, so the listener that would call show on a null
				// document is never run.
				menuItem.setEnabled(documentation != null);
				headerMenu.add(menuItem);
			}
			{
				JMenuItem menuItem = new JMenuItem("Help...");
				menuItem.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent arg0) {
						help.show();
					}
				});
				menuItem.setEnabled(help != null);
				headerMenu.add(menuItem);
			}

			headerMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	private MutableTreeNode makeTopBundleTreeNode(Bundle bundle) {
		// Group nodes are created on first use and keyed by name so modules sharing a group
		// collect under one node. Example: modules A in Filters, B with no group and C in Filters
		// give the bundle children Filters (A, C) then B.
		HashMap<String, DefaultMutableTreeNode> groupMap = new HashMap<String, DefaultMutableTreeNode>();
		DefaultMutableTreeNode bundleNode = new DefaultMutableTreeNode(bundle
				.getName());

		for (Iterator<ModuleInfo> i = bundle.getModuleInfos(); i.hasNext();) {
			ModuleInfo moduleInfo = i.next();
			DefaultMutableTreeNode item = new DefaultMutableTreeNode(moduleInfo);

			String groupName = moduleInfo.getGroup();
			if (groupName != null) {
				DefaultMutableTreeNode groupNode = groupMap.get(groupName);

				if (groupNode == null) {
					groupNode = new DefaultMutableTreeNode(groupName);
					groupMap.put(groupName, groupNode);

					bundleNode.add(groupNode);
				}

				groupNode.add(item);
			} else {
				bundleNode.add(item);
			}
		}
		return bundleNode;
	}
}
