/*
 * Wraps the program list of a TV guide reply and picks programs from it: the first with an active
 * quiz, or the closest upcoming one. getClosestProgram replaces the list with its not-yet-started
 * programs sorted by start time, so getObjects afterwards returns that filtered, ordered list.
 */
package com.landerio.tineol.program.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TVGuideResponse {

    private List<Program> objects = new ArrayList<Program>();

    public List<Program> getObjects() {
        return objects;
    }

    public Program getActiveProgram() {
        Program activeProgram = null;
        for (Program program : objects) {
            // Takes the first active program in the list's current order, which is start order
            // once getClosestProgram has run; null if none.
            if (program.hasActiveQuiz()) {
                activeProgram = program;
                break;
            }
        }
        return activeProgram;
    }

    public Program getClosestProgram() {
        if (!objects.isEmpty()) {
            excludeOutDatedShows();
            Collections.sort(objects, new ProgramComparator());
            for (Program program : objects) {
                if (program.hasQuizUri()) {
                    return program;
                }
            }
            // Falls back to the earliest upcoming program when none has a quiz URI; the list can
            // be empty here after filtering.
            return objects.isEmpty() ? null : objects.get(0);
        }
        return null;
    }

    private void excludeOutDatedShows() {
        List<Program> newObjects = new ArrayList<Program>();
        for (Program program : this.objects) {
            if (!program.isOutdated()) {
                newObjects.add(program);
            }
        }
        this.objects = newObjects;
    }

    private class ProgramComparator implements Comparator<Program> {

        @Override
        public int compare(Program program, Program program2) {
            // Requires non-null start dates on every program.
            return program.getStartDate().compareTo(program2.getStartDate());
        }
    }
}
