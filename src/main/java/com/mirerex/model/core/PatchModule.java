/*
 * Holds a patch's child modules and the listeners that are told after each add, remove or clear.
 * Both lists are copy-on-write, so each loop walks a snapshot. Connections are written into one
 * "connections" element: modules in the selection are named by save id, and links crossing the
 * selection edge are kept by module name only when asked.
 */
package com.mirerex.model.core;

import com.mirerex.gui.AlertUser;
import com.mirerex.model.MirerexSaver;
import com.mirerex.plugin.InputJack;
import com.mirerex.plugin.Jack;
import com.mirerex.plugin.OutputJack;
import com.mirerex.plugin.PatchListener;
import com.mirerex.plugin.MirerexModule;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Contains other modules.
 *
 */
public class PatchModule extends MirerexModule {
    /**
     * Insertion order is kept, so getModules and findModuleByName see modules in the order they
     * were added.
     */
    private final CopyOnWriteArrayList<MirerexModule> modules = new CopyOnWriteArrayList<MirerexModule>();
    private final CopyOnWriteArrayList<PatchListener> listeners = new CopyOnWriteArrayList<PatchListener>();

    public PatchModule() {
        setHelp("Contains other modules.");
    }

    /**
     * Listeners are called synchronously, in registration order, on the caller's thread.
     */
    public void firePatchChanged() {
        for (PatchListener listener : listeners) {
            listener.patchChanged(this);
        }
    }

    public void addPatchListener(PatchListener listener) {
        listeners.add(listener);
    }

    public void removePatchListener(PatchListener listener) {
        listeners.remove(listener);
    }

    public void remove(MirerexModule module) {
        // Connections are dropped before the module leaves the list, and listeners hear of the
        // change only afterwards.
        module.disconnectAllJacks();
        modules.remove(module);
        firePatchChanged();
    }

    public void add(MirerexModule module) {
        // Duplicates are not checked; adding a module twice lists it twice, and remove takes out
        // one occurrence.
        modules.add(module);
        // notify
        firePatchChanged();
    }

    @Override
    public void shutdown() {
        // Shutdown is passed to each child in turn; nothing else is done here.
        for (MirerexModule module : modules) {
            module.shutdown();
        }
    }

    public MirerexModule[] getModules() {
        // Returns a new array, so callers can change it without touching the patch.
        return modules.toArray(new MirerexModule[0]);
    }

    /**
     * Save all the connections in the patch.
     * Used when saving the entire patch.
     *
     * @param saver
     */
    public void saveConnections(MirerexSaver saver) {
        // With every module selected and keepExternal false, only links whose far end is a module
        // of this patch are written.
        saveConnections(saver, modules, false);
    }

    /**
     * Save the connections between selected modules.
     * Connections to modules outside the selection are saved by name
     * only when keepExternal is true.
     *
     * @param saver
     * @param selectedModules
     * @param keepExternal
     */
    public void saveConnections(MirerexSaver saver, List<MirerexModule> selectedModules, boolean keepExternal) {
        saver.beginElement("connections");
        for (MirerexModule module : selectedModules) {
            for (Jack jack : module.getJacks()) {
                if (jack instanceof OutputJack) {
                    OutputJack output = (OutputJack) jack;
                    // Save connections from this module.
                    saver.beginElement("output");
                    // Each output jack gets an output element even when unconnected, with one
                    // input child per connected jack.
                    saver.addAttribute("id", "" + module.getSaveId());
                    saver.addAttribute("jack", output.getName());
                        // Save any connection to another module.
                        Iterator<Jack> inIt = jack.getConnected();
                        while (inIt.hasNext()) {
                            Jack remoteJack = inIt.next();
                            MirerexModule inputModule = remoteJack.getModule();
                            // A far-end module in the selection is written by save id; any other
                            // is written by name only when keepExternal is set, and otherwise the
                            // link is dropped.
                            if (selectedModules.contains(inputModule)) {
                                // remoteModule is selected so we can refer to it by ID.
                                saver.beginElement("input");
                                saver.addAttribute("id", "" + inputModule.getSaveId());
                                saver.addAttribute("jack", remoteJack.getName());
                                saver.endElement();
                            } else if (keepExternal) {
                                // remoteModule is not selected so we need to refer to it by name.
                                saver.beginElement("input");
                                saver.addAttribute("module", inputModule.getName());
                                saver.addAttribute("jack", remoteJack.getName());
                                saver.endElement();
                            }
                        }
                        saver.endElement();
                } else if ((jack instanceof InputJack) && keepExternal) {
                    InputJack input = (InputJack) jack;
                    // Keep connections to outputs outside selection.
                    Iterator<Jack> outIt = jack.getConnected();
                    while (outIt.hasNext()) {
                        Jack remoteJack = outIt.next();
                        MirerexModule outputModule = remoteJack.getModule();
                        // Only outputs outside the selection are written here, because links from
                        // selected outputs were already written from the output side.
                        if (!selectedModules.contains(outputModule)) {
                            // The element nests output (external module by name) around input
                            // (this module by id), the same shape as outgoing links.
                            saver.beginElement("output");
                            saver.addAttribute("module", outputModule.getName());
                            saver.addAttribute("jack", remoteJack.getName());
                            saver.beginElement("input");
                            saver.addAttribute("id", "" + module.getSaveId());
                            saver.addAttribute("jack", input.getName());
                            saver.endElement();
                            saver.endElement();
                        }
                    }
                }
            }
        }
        saver.endElement();
    }

    public int size() {
        return modules.size();
    }

    public void clear() {
        // Every module is disconnected before the list is emptied, and listeners are notified
        // once.
        for (MirerexModule module : modules) {
            module.disconnectAllJacks();
        }
        modules.clear();
        firePatchChanged();
    }

    @Override
    public boolean validateExport() {
        String message = "Plain patches cannot be exported. Only export JSyn voices.";
        // Always refuses, after showing an error to the user.
        AlertUser.showError(message);
        return false;
    }

    public MirerexModule findModuleByName(String name) {
        for (MirerexModule module : modules) {
            // Returns the first match. A null name throws here, while modules whose own name is
            // null are just skipped.
            if (name.equals(module.getName())) {
                return module;
            }
        }
        return null;
    }
}
