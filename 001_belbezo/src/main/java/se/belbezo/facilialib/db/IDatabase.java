package se.belbezo.facilialib.db;

/**
 * A parameter database that a panel can be pointed at.
 */
public interface IDatabase {
}
