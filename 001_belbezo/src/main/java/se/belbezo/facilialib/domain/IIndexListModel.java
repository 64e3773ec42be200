package se.belbezo.facilialib.domain;

import se.belbezo.facilialib.domain.model.IDataObjectModel;
import se.belbezo.facilialib.domain.valuecontainer.IIndexList;

/**
 * The model node that holds a project's index lists.
 */
public interface IIndexListModel extends IDataObjectModel<IIndexList<?>> {
}
