/*
 * Thin injectable wrapper that forwards the app-open count and the rated flag, reads and writes
 * alike, to RateReminderRepository without adding logic of its own.
 */
package com.welsafen.softwaresolutions.sketch.managers;

import com.welsafen.softwaresolutions.sketch.dao.RateReminderRepository;

import javax.inject.Inject;

public class RateReminderManager {

    private RateReminderRepository repository;

    /**
     * Package-private constructor marked for injection, so the dependency graph supplies the
     * repository.
     */
    @Inject
    RateReminderManager(RateReminderRepository repository) {
        this.repository = repository;
    }

    public int getAppOpenedCount() {
        return repository.getAppOpenedCount();
    }

    public boolean getAppRated() {
        return repository.getAppRated();
    }

    public void incrementCountAppOpened() {
        repository.incrementCountAppOpened();
    }

    public void setAppRated(boolean appRated) {
        repository.setAppRated(appRated);
    }
}
