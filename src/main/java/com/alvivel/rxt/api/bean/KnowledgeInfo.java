package com.alvivel.rxt.api.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Knowledge point with its sub-points. Serializable because questions carry it in a Bundle.
 */
public class KnowledgeInfo implements Serializable {

    String knowledge_id;
    String knowledge_name;
    List<KnowledgeInfo> children;

    public String getKnowledge_id() {
        return knowledge_id;
    }

    public String getKnowledge_name() {
        return knowledge_name;
    }

    public List<KnowledgeInfo> getChildren() {
        return children;
    }
}
