/*
 * Stores one typed value for a Swing component, either in the data model under a key or in a local
 * field. The model is used only when both the api holder and the key are non-null; otherwise
 * `temp` holds the value. `set` first asks the subclass to redraw through `setVisual`, then stores
 * the value. Reads and writes pick a model call by runtime type, covering only Boolean, String,
 * Double and Integer. Subclasses supply the component and `setVisual`, and fire `onChange` or
 * `onCustomChange` when they need to.
 */
package com.valrovio.shared.libraries.gui.components.swing;

import com.valrovio.shared.libraries.event.GeneralEvent;
import com.valrovio.shared.libraries.event.ISubscribable;
import com.valrovio.shared.libraries.gui.base.ApiProvider;
import com.valrovio.shared.libraries.gui.base.IHasApi;
import com.valrovio.shared.libraries.gui.base.IUpdatable;
import com.ur.urcap.api.domain.data.DataModel;

import javax.swing.JComponent;

/**
 * Swing component whose value is stored in the data model under a key, or
 * kept locally when no key or api is given
 *
 * @param <T>
 */
public abstract class SavableSwingAbstract<T> implements IUpdatable {

	public final String key;
	protected final IHasApi hasApi;
	protected final GeneralEvent<T> onChange = new GeneralEvent<T>();
	protected final GeneralEvent<T> onCustomChange = new GeneralEvent<T>();
	protected T temp;
	protected final T def;

	public SavableSwingAbstract(IHasApi hasApi, String key, T def) {
		this.hasApi = hasApi;
		this.key = key;
		this.def = def;
		this.temp = def;
		// The null check must hold because `modelGet` picks its branch from the runtime type of
		// `def`, and a null default has no type to match.
		if (def == null)
			throw new IllegalArgumentException("Savable Swing Abstract default cannot be null");
	}

	protected ApiProvider api() {
		return hasApi.getApi();
	}
	/**
	 * Both parts are required: with a key but no api holder, or the reverse, the value lives only
	 * in `temp` and is lost with this object.
	 */
	protected boolean saved() {
		return (hasApi != null && key != null);
	}

	public ISubscribable<T> getChange() {
		return onChange;
	}

	public ISubscribable<T> getCustomChange() {
		return onCustomChange;
	}

	public void fireCustomChangeEvent() {
		onCustomChange.fire();
	}

	@SuppressWarnings("unchecked")
	public T get() {
		return saved() ? modelGet() : temp;
	}

	@SuppressWarnings("unchecked")
	private T modelGet() {
		DataModel model = api().getModel();

		// The branch follows the type of `def`, not what is stored, and `def` is the fallback
		// value. For example, def 0.0 reads through the double overload.
		if (def instanceof Boolean)
			return (T) (Boolean) model.get(key, (boolean) (Boolean) def);
		if (def instanceof String)
			return (T) (String) model.get(key, (String) def);
		if (def instanceof Double)
			return (T) (Double) model.get(key, (double) (Double) def);
		if (def instanceof Integer)
			return (T) (Integer) model.get(key, (int) (Integer) def);
		typeNotImplemented();
		return null;
	}

	public void set(T val) {
		// Runs before either storage path, so the component is redrawn even when only `temp`
		// changes.
		setVisual(val);
		if (saved()) {
			modelSet(val);
		} else {
			temp = val;
		}
	}

	@SuppressWarnings("unchecked")
	private void modelSet(T val) {
		DataModel model = api().getModel();

		// Dispatches on the runtime type of `val`. Any type other than these four throws.
		if (val instanceof Boolean) {
			model.set(key, (boolean) (Boolean) val);
		} else if (val instanceof String) {
			model.set(key, (String) val);
		} else if (val instanceof Double) {
			model.set(key, (double) (Double) val);
		} else if (val instanceof Integer) {
			model.set(key, (int) (Integer) val);
		} else
			typeNotImplemented();
	}

	/**
	 * Uses `key` directly without checking `saved()`.
	 */
	public boolean modelRemove() {
		DataModel model = api().getModel();
		return model.remove(key);
	}

	private void typeNotImplemented() {
		throw new UnsupportedOperationException("Type not implemented yet");
	}

	public abstract JComponent getComp();

	protected abstract void setVisual(T val);

}
