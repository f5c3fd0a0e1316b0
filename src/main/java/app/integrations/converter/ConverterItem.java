/*
 * Holds one converter's id, name, units and factor, all fixed at construction. For example, a
 * factor of 2.54 turns 10 in fromUnit into 25.4 in toUnit.
 */
package app.integrations.converter;

/** One unit converter: value in toUnit = value in fromUnit * factor. */
public final class ConverterItem {

	/**
	 * ConverterStore.remove matches entries on this id.
	 */
	private final String id;
	private final String name;
	private final String fromUnit;
	private final String toUnit;
	private final double factor;

	public ConverterItem(String id, String name, String fromUnit, String toUnit, double factor) {
		this.id = id;
		this.name = name;
		this.fromUnit = fromUnit;
		this.toUnit = toUnit;
		this.factor = factor;
	}

	public final String getId() {
		return id;
	}

	public final String getName() {
		return name;
	}

	public final String getFromUnit() {
		return fromUnit;
	}

	public final String getToUnit() {
		return toUnit;
	}

	public final double getFactor() {
		return factor;
	}
}
