/*
 * Callback carrying a knowledge item's id and its new checked state.
 */
package com.alvivel.rxt.app.controllers.events;

public interface KnowledgeCheckEvent {

    void KnowledgeCheck(final String knowledge_id, boolean checked);
}
