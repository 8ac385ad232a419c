/*
 * Part of the stand-in PolyScope (not the real one): the program's root and the
 * built-in nodes that the URCap creates, each writing its URScript line(s).
 */
package standin.polyscope;

import com.ur.urcap.api.domain.program.nodes.builtin.AssignmentNode;
import com.ur.urcap.api.domain.program.nodes.builtin.CommentNode;
import com.ur.urcap.api.domain.program.nodes.builtin.ElseNode;
import com.ur.urcap.api.domain.program.nodes.builtin.FolderNode;
import com.ur.urcap.api.domain.program.nodes.builtin.IfNode;
import com.ur.urcap.api.domain.program.nodes.builtin.MoveNode;
import com.ur.urcap.api.domain.program.nodes.builtin.WaypointNode;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.assignmentnode.AssignmentNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.assignmentnode.AssignmentNodeConfigFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.assignmentnode.ExpressionAssignmentNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.MoveJMoveNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.MoveLMoveNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.MoveNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.TCPSelection;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.TCPSelectionFactory;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.builder.MoveJConfigBuilder;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.builder.MoveLConfigBuilder;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.movenode.builder.MoveNodeConfigBuilders;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.BlendParameters;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.WaypointMotionParameters;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.WaypointNodeConfig;
import com.ur.urcap.api.domain.program.nodes.builtin.configurations.waypointnode.WaypointNodeConfigFactory;
import com.ur.urcap.api.domain.value.expression.Expression;
import com.ur.urcap.api.domain.variable.Variable;

public final class BuiltinNodes {

	private BuiltinNodes() {
	}

	/** The program's root: its children are the program. Tells the window when the tree changes. */
	public static class Root extends HostNode {
		volatile Runnable listener;

		void changed() {
			Runnable l = listener;
			if (l != null) {
				l.run();
			}
		}

		@Override
		boolean allowsChildren() {
			return true;
		}

		@Override
		void write(HostScriptWriter writer) {
			for (int i = 0; i < treeNode.getChildCount(); i++) {
				writer.writeNode((HostTreeNode) treeNode.getChildAt(i));
			}
		}

		@Override
		public String toString() {
			return "Robot Program";
		}
	}

	public static class Comment extends HostNode implements CommentNode {
		private String comment = "";

		@Override
		public CommentNode setComment(String comment) {
			this.comment = comment;
			treeNode.changed();
			return this;
		}

		@Override
		void write(HostScriptWriter writer) {
			writer.appendLine("# " + comment);
		}

		@Override
		public String toString() {
			return "Comment: " + comment;
		}
	}

	public static class Folder extends HostNode implements FolderNode {
		private String name = "Folder";

		@Override
		public void setName(String name) {
			this.name = name;
			treeNode.changed();
		}

		@Override
		boolean allowsChildren() {
			return true;
		}

		@Override
		void write(HostScriptWriter writer) {
			writer.appendLine("# " + name);
			writer.writeChildren(treeNode);
		}

		@Override
		public String toString() {
			return name;
		}
	}

	/** Ends with "end" unless an Else follows it. */
	public static class If extends HostNode implements IfNode {
		private Expression expression;

		@Override
		public IfNode setExpression(Expression expression) {
			this.expression = expression;
			treeNode.changed();
			return this;
		}

		@Override
		public Expression getExpression() {
			return expression;
		}

		@Override
		public Expression getExpression2() {
			return expression;
		}

		@Override
		boolean allowsChildren() {
			return true;
		}

		@Override
		void write(HostScriptWriter writer) {
			writer.appendLine("if " + expression + ":");
			writer.writeChildren(treeNode);
			if (!(treeNode.getNextSibling() != null && ((HostTreeNode) treeNode.getNextSibling()).getNode() instanceof Else)) {
				writer.appendLine("end");
			}
		}

		@Override
		public String toString() {
			return "If " + expression;
		}
	}

	public static class Else extends HostNode implements ElseNode {
		@Override
		boolean allowsChildren() {
			return true;
		}

		@Override
		void write(HostScriptWriter writer) {
			writer.appendLine("else:");
			writer.writeChildren(treeNode);
			writer.appendLine("end");
		}

		@Override
		public String toString() {
			return "Else";
		}
	}

	public static class Assignment extends HostNode implements AssignmentNode, AssignmentNodeConfigFactory {
		private ExpressionAssignmentNodeConfig config;

		@Override
		public AssignmentNodeConfigFactory getConfigFactory() {
			return this;
		}

		@Override
		public ExpressionAssignmentNodeConfig createExpressionConfig(final Variable variable, final Expression expression) {
			return new ExpressionAssignmentNodeConfig() {
				@Override
				public Variable getVariable() {
					return variable;
				}

				@Override
				public Expression getExpression() {
					return expression;
				}
			};
		}

		@Override
		public AssignmentNodeConfig getConfig() {
			return config;
		}

		@Override
		public void setConfig(AssignmentNodeConfig config) {
			this.config = (ExpressionAssignmentNodeConfig) config;
			treeNode.changed();
		}

		@Override
		void write(HostScriptWriter writer) {
			if (config != null) {
				writer.assign(config.getVariable(), config.getExpression().toString());
			}
		}

		@Override
		public String toString() {
			return config == null ? "Assignment" : config.getVariable().getDisplayName() + " := " + config.getExpression();
		}
	}

	public static class Halt extends HostNode {
		@Override
		void write(HostScriptWriter writer) {
			writer.appendLine("halt");
		}

		@Override
		public String toString() {
			return "Halt";
		}
	}

	/** A move: its waypoints move with its function (movej or movel). */
	public static class Move extends HostNode implements MoveNode, MoveNodeConfigBuilders, TCPSelectionFactory {
		private String function = "movej";

		private static class MoveJ implements MoveJMoveNodeConfig {
		}

		private static class MoveL implements MoveLMoveNodeConfig {
		}

		@Override
		public MoveNodeConfigBuilders getConfigBuilders() {
			return this;
		}

		@Override
		public MoveJConfigBuilder createMoveJConfigBuilder() {
			return new MoveJConfigBuilder() {
				// The TCP selection is ignored and build() returns a config that carries no
				// settings, while the URCap API's MoveJ builder puts the chosen TCP selection into
				// the config it builds.
				@Override
				public MoveJConfigBuilder setTCPSelection(TCPSelection tcpSelection) {
					return this;
				}

				@Override
				public MoveJMoveNodeConfig build() {
					return new MoveJ();
				}
			};
		}

		@Override
		public MoveLConfigBuilder createMoveLConfigBuilder() {
			return new MoveLConfigBuilder() {
				@Override
				public MoveLMoveNodeConfig build() {
					return new MoveL();
				}
			};
		}

		@Override
		public TCPSelectionFactory getTCPSelectionFactory() {
			return this;
		}

		@Override
		public TCPSelection createIgnoreActiveTCPSelection() {
			return new TCPSelection() {
			};
		}

		@Override
		public void setConfig(MoveNodeConfig config) {
			function = config instanceof MoveL ? "movel" : "movej";
			treeNode.changed();
		}

		@Override
		boolean allowsChildren() {
			return true;
		}

		@Override
		void write(HostScriptWriter writer) {
			writer.appendLine("# " + this);
			writer.writeChildren(treeNode);
		}

		@Override
		public String toString() {
			return function.equals("movel") ? "MoveL" : "MoveJ";
		}
	}

	/** A waypoint at a variable's pose, moved to with its move's function. */
	public static class Waypoint extends HostNode implements WaypointNode, WaypointNodeConfigFactory {
		private final String name;
		private Variable variable;

		Waypoint(String name) {
			this.name = name;
		}

		private static class VariablePosition implements WaypointNodeConfig {
			private final Variable variable;

			VariablePosition(Variable variable) {
				this.variable = variable;
			}
		}

		@Override
		public WaypointNodeConfigFactory getConfigFactory() {
			return this;
		}

		@Override
		public BlendParameters createNoBlendParameters() {
			return new BlendParameters() {
			};
		}

		@Override
		public WaypointMotionParameters createSharedMotionParameters() {
			return new WaypointMotionParameters() {
			};
		}

		/**
		 * Only the variable is kept; the blend and motion parameters are dropped, while the URCap
		 * API's variable-position waypoint config keeps both and gives them back from its getters.
		 */
		@Override
		public WaypointNodeConfig createVariablePositionConfig(Variable variable, BlendParameters blendParameters, WaypointMotionParameters motionParameters) {
			return new VariablePosition(variable);
		}

		@Override
		public void setConfig(WaypointNodeConfig config) {
			variable = ((VariablePosition) config).variable;
			treeNode.changed();
		}

		@Override
		void write(HostScriptWriter writer) {
			HostTreeNode parent = (HostTreeNode) treeNode.getParent();
			String function = parent != null && parent.getNode() instanceof Move ? ((Move) parent.getNode()).function : "movej";
			writer.appendLine(variable == null ? "# " + name + ": no position" : function + "(" + writer.getResolvedVariableName(variable) + ")");
		}

		@Override
		public String toString() {
			return variable == null ? name : name + " (" + variable.getDisplayName() + ")";
		}
	}
}
