/*
 * Part of the stand-in PolyScope (not the real one): the view of an HTML
 * program node. PolyScope shows the node's HTML page, hands the elements that
 * have an id to the contribution's fields annotated with that id (@Input,
 * @Label, @Div) and calls its methods annotated with that id (@Input, @Touch)
 * when the user changes, presses or touches the element. Here each element of
 * the page is a plain Swing component, in the page's order.
 */
package standin.polyscope;

import com.ur.urcap.api.ui.annotation.Div;
import com.ur.urcap.api.ui.annotation.Input;
import com.ur.urcap.api.ui.annotation.Label;
import com.ur.urcap.api.ui.annotation.Touch;
import com.ur.urcap.api.ui.component.DivComponent;
import com.ur.urcap.api.ui.component.InputButton;
import com.ur.urcap.api.ui.component.InputCheckBox;
import com.ur.urcap.api.ui.component.InputEvent;
import com.ur.urcap.api.ui.component.InputTextField;
import com.ur.urcap.api.ui.component.LabelComponent;
import com.ur.urcap.api.ui.component.TouchEvent;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.InputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class HostHtmlView {

	private static final Pattern TAG = Pattern.compile("<(/?)(\\w+)([^>]*?)/?>");
	private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*\"([^\"]*)\"");

	private final Object contribution;
	/** the elements that have an id, by id */
	private final Map<String, Object> elements = new HashMap<String, Object>();

	private HostHtmlView(Object contribution) {
		this.contribution = contribution;
	}

	/** Builds the page's elements in the panel and binds them to the contribution. */
	static void bind(Object contribution, InputStream html, JPanel panel) {
		HostHtmlView view = new HostHtmlView(contribution);
		view.build(read(html), panel);
		view.inject();
	}

	private static String read(InputStream html) {
		try {
			StringBuilder text = new StringBuilder();
			byte[] buffer = new byte[4096];
			for (int n; (n = html.read(buffer)) > 0;) {
				text.append(new String(buffer, 0, n, StandardCharsets.UTF_8));
			}
			return text.toString();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The page's body: divs are panels (a "row" lays out its elements side by side), labels and inputs components. */
	private void build(String html, JPanel panel) {
		int body = html.indexOf("<body");
		html = body < 0 ? html : html.substring(body);
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		Deque<JPanel> open = new ArrayDeque<JPanel>();
		open.push(panel);
		Matcher tag = TAG.matcher(html);
		// Only div, label and input tags become components here, so select and img elements of a
		// page are dropped, while PolyScope renders those too and binds them through their own
		// annotations.
		while (tag.find()) {
			boolean end = !tag.group(1).isEmpty();
			String name = tag.group(2).toLowerCase();
			Map<String, String> attributes = attributes(tag.group(3));
			String id = attributes.get("id");
			if (name.equals("div")) {
				if (end) {
					open.pop();
				} else {
					JPanel div = "row".equals(attributes.get("class")) ? new HtmlDiv(new FlowLayout(FlowLayout.LEFT)) : new HtmlDiv(null);
					if (div.getLayout() == null) {
						div.setLayout(new BoxLayout(div, BoxLayout.Y_AXIS));
					}
					div.setAlignmentX(Component.LEFT_ALIGNMENT);
					open.peek().add(div);
					open.push(div);
					put(id, div);
				}
			} else if (name.equals("label") && !end) {
				int close = html.indexOf("</label>", tag.end());
				HtmlLabel label = new HtmlLabel("<html>" + html.substring(tag.end(), close).trim() + "</html>");
				open.peek().add(label);
				put(id, label);
			} else if (name.equals("input")) {
				String type = attributes.get("type");
				JComponent input = "checkbox".equals(type) ? new HtmlCheckBox(id)
						: "button".equals(type) ? new HtmlButton(id, attributes.get("value")) : new HtmlTextField(id);
				open.peek().add(input);
				put(id, input);
			}
		}
	}

	private void put(String id, Object element) {
		if (id != null) {
			elements.put(id, element);
		}
	}

	private static Map<String, String> attributes(String text) {
		Map<String, String> attributes = new HashMap<String, String>();
		Matcher attribute = ATTRIBUTE.matcher(text);
		while (attribute.find()) {
			attributes.put(attribute.group(1), attribute.group(2));
		}
		return attributes;
	}

	/** Hands each element to the field annotated with its id. */
	private void inject() {
		for (Class<?> type = contribution.getClass(); type != Object.class; type = type.getSuperclass()) {
			for (Field field : type.getDeclaredFields()) {
				String id = id(field.getAnnotation(Input.class), field.getAnnotation(Label.class), field.getAnnotation(Div.class));
				if (id != null && field.getType().isInstance(elements.get(id))) {
					try {
						field.setAccessible(true);
						field.set(contribution, elements.get(id));
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					}
				}
			}
		}
	}

	private static String id(Annotation... annotations) {
		for (Annotation annotation : annotations) {
			if (annotation instanceof Input) {
				return ((Input) annotation).id();
			} else if (annotation instanceof Label) {
				return ((Label) annotation).id();
			} else if (annotation instanceof Div) {
				return ((Div) annotation).id();
			}
		}
		return null;
	}

	/** Calls the contribution's methods annotated with the id that take the event. */
	private void fire(String id, Object event, Class<?> eventType) {
		for (Class<?> type = contribution.getClass(); type != Object.class; type = type.getSuperclass()) {
			for (Method method : type.getDeclaredMethods()) {
				Input input = method.getAnnotation(Input.class);
				Touch touch = method.getAnnotation(Touch.class);
				String methodId = input != null ? input.id() : touch != null ? touch.id() : null;
				if (id.equals(methodId) && method.getParameterTypes().length == 1 && method.getParameterTypes()[0] == eventType) {
					try {
						method.setAccessible(true);
						method.invoke(contribution, event);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					} catch (InvocationTargetException e) {
						e.getCause().printStackTrace();
					}
				}
			}
		}
	}

	private void fireInput(String id, final InputEvent.EventType eventType) {
		if (id != null) {
			fire(id, new InputEvent() {
				@Override
				public EventType getEventType() {
					return eventType;
				}
			}, InputEvent.class);
		}
	}

	private static void setEnabled(Container container, boolean enabled) {
		for (Component component : container.getComponents()) {
			component.setEnabled(enabled);
			if (component instanceof Container) {
				setEnabled((Container) component, enabled);
			}
		}
	}

	// the elements

	private static class HtmlDiv extends JPanel implements DivComponent {
		HtmlDiv(FlowLayout layout) {
			super(layout);
		}

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			HostHtmlView.setEnabled(this, enabled);
		}

		@Override
		public Dimension getMaximumSize() {
			return new Dimension(super.getMaximumSize().width, getPreferredSize().height);
		}
	}

	private class HtmlLabel extends JLabel implements LabelComponent {
		HtmlLabel(String text) {
			super(text);
			addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					touch(e, TouchEvent.EventType.ON_PRESSED);
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					touch(e, TouchEvent.EventType.ON_RELEASED);
				}
			});
		}

		private void touch(final MouseEvent e, final TouchEvent.EventType eventType) {
			for (Map.Entry<String, Object> element : elements.entrySet()) {
				if (element.getValue() == this) {
					fire(element.getKey(), new TouchEvent() {
						@Override
						public EventType getEventType() {
							return eventType;
						}

						@Override
						public int getRelativePosX() {
							return e.getX();
						}

						@Override
						public int getRelativePosY() {
							return e.getY();
						}
					}, TouchEvent.class);
				}
			}
		}

		@Override
		public void setImage(Image image) {
			setIcon(image == null ? null : new ImageIcon(image));
		}
	}

	/** A text field: a change is told when the user presses Enter or leaves the field. */
	private class HtmlTextField extends JTextField implements InputTextField {
		HtmlTextField(final String id) {
			super(10);
			setMaximumSize(getPreferredSize());
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					fireInput(id, InputEvent.EventType.ON_CHANGE);
				}
			});
			addFocusListener(new FocusAdapter() {
				@Override
				public void focusLost(FocusEvent e) {
					fireInput(id, InputEvent.EventType.ON_CHANGE);
				}
			});
		}
	}

	private class HtmlCheckBox extends JCheckBox implements InputCheckBox {
		HtmlCheckBox(final String id) {
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					fireInput(id, InputEvent.EventType.ON_CHANGE);
				}
			});
		}
	}

	private class HtmlButton extends JButton implements InputButton {
		HtmlButton(final String id, String text) {
			super(text);
			addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					// Only ON_RELEASED is fired, once per completed click; PolyScope also reports
					// ON_PRESSED when the button goes down.
					fireInput(id, InputEvent.EventType.ON_RELEASED);
				}
			});
		}
	}
}
