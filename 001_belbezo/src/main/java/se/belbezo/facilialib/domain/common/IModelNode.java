package se.belbezo.facilialib.domain.common;

import java.io.Serializable;

import se.belbezo.facilialib.domain.IValidateable;

public interface IModelNode 
extends IValidateable, Serializable
{
    public static final String PROPERTY_GUID = "guid";
    
    /**
     * Identity of the node in the model tree, published under PROPERTY_GUID.
     */
    GUID getGUID();
    
    IModelNode getParent();
    void setParent(IModelNode parent);
    
    /**
     * Visitor hook for walking the model tree.
     */
    void accept(IVisitor visitor);

    /**
     * This method should be called when the node is added to a model 
     * tree, and notifies the node that it is now part of the model.
     */
    void addNotify();

    /**
     * This method should be called by the model tree when
     * the node is removed.
     */
    void removeNotify();
}
