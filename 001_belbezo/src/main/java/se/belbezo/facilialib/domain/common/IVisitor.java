/*
 * Callback type taken by IModelNode.accept; visit receives a model node.
 */
package se.belbezo.facilialib.domain.common;

public interface IVisitor {
    void visit(IModelNode node);
}
