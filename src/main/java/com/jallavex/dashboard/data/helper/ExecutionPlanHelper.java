/*
 * Turns an operation tree into a tree of string nodes, and that tree into an indented text plan.
 * getTreePlan starts from an empty root and walks the operation given to setOperation through the
 * recursive fill. getPlan renders that tree depth first, one line per node. setOperation must be
 * called before either getter, because fill reads the operation's type at once.
 */
package com.jallavex.dashboard.data.helper;

import com.jallavex.dashboard.db.operation.Operation;
import com.jallavex.dashboard.db.operation.OperationAgregate;
import com.jallavex.dashboard.db.operation.OperationCalculate;
import com.jallavex.dashboard.db.operation.OperationFilter;
import com.jallavex.dashboard.db.operation.OperationH2;
import com.jallavex.dashboard.db.operation.OperationJoin;
import com.jallavex.dashboard.db.operation.OperationSelect;
import com.jallavex.dashboard.db.operation.OperationSort;
import com.jallavex.dashboard.value.tree.DefaultMutableTreeNode;
import com.jallavex.dashboard.value.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class ExecutionPlanHelper
{
  private Operation operation;

  public Operation getOperation()
  {
    return operation;
  }

  public void setOperation(Operation operation)
  {
    this.operation = operation;
  }

  public TreeNode<String> getTreePlan()
  {
    TreeNode<String> node = new DefaultMutableTreeNode();
    // The root gets an empty children list so fill can attach to it; the root itself has no label
    // and append never prints it.
    node.setChildren(new ArrayList<TreeNode<String>>());
    
    fill(node, operation);
    
    return node;
  }
  
  public String getPlan()
  {
    StringBuffer sb = new StringBuffer();
    // The root at level 0 prints nothing, so the text begins with a newline; a SELECT directly
    // under the root gives "\n" followed by its SQL with no indent.
    append(sb, getTreePlan(), 0);
    return sb.toString();
  }

  private void append(StringBuffer sb, TreeNode<String> treePlan, int level)
  {
    if (level != 0)
    {
      sb.append("\n");
      // Indentation is level minus one spaces: level 1 gets none, level 3 gets two.
      for (int i = 1; i < level; i++)
      {
        sb.append(" ");
      }
      
      sb.append(treePlan.getUserObject());
    }
    if (treePlan.getChildren() != null)
    {
      for (TreeNode<String> tn : treePlan.getChildren())
      {
        append(sb, tn, level + 1);
      }
    }
  }
  
  // Adds the node(s) describing the given operation under the given node and returns the node created for it
  private TreeNode<String> fill(TreeNode<String> node, Operation operation)
  {
    // The children list is created lazily, so a node built without one, such as a SELECT leaf, can
    // still take children, as happens with an H2 result node.
    List<TreeNode<String>> nodes = node.getChildren();
    if (nodes == null)
    {
      nodes = new ArrayList<TreeNode<String>>();
      node.setChildren(nodes);
    }
    
    TreeNode<String> newNode = null;
    switch (operation.getType())
    {
    case H2:
      OperationH2 h2 = (OperationH2) operation;
      // An H2 operation adds no node of its own: the node built for its result is returned, and
      // each listed operation is placed beneath that node.
      newNode = fill(node, h2.getResult());
      for (Operation o : h2.getOperationList())
      {
        fill(newNode, o);
      }
      break;
    case SELECT:
      OperationSelect select = (OperationSelect) operation;
      newNode = new DefaultMutableTreeNode();
      newNode.setUserObject(select.getQuerySQL().toString());
      nodes.add(newNode);
      break;
    case AGREGATE:
      OperationAgregate agregate = (OperationAgregate) operation;
      newNode = new DefaultMutableTreeNode();
      // Aggregate, calculate, filter and sort each add an empty-labelled node before their input,
      // and the input goes under the same parent, so in the plan the input follows on the next
      // line at the same indentation rather than nested.
      newNode.setUserObject("");
      nodes.add(newNode);
      fill(node, agregate.getOperation());
      break;
    case CALCULATE:
      OperationCalculate calculate = (OperationCalculate) operation;
      newNode = new DefaultMutableTreeNode();
      newNode.setUserObject("");
      nodes.add(newNode);
      fill(node, calculate.getOperation());
      break;
    case FILTER:
      OperationFilter filter = (OperationFilter) operation;
      newNode = new DefaultMutableTreeNode();
      newNode.setUserObject("");
      nodes.add(newNode);
      fill(node, filter.getOperation());
      break;
    case JOIN:
      OperationJoin join = (OperationJoin) operation;
      newNode = new DefaultMutableTreeNode();
      newNode.setUserObject("");
      // The join node becomes the parent of both inputs, so the base operation and then the joined
      // one appear one level deeper, in that order.
      newNode.setChildren(new ArrayList<TreeNode<String>>());
      nodes.add(newNode);
      fill(newNode, join.getOperation());
      fill(newNode, join.getOperationToJoin());
      break;
    case SORT:
      OperationSort sort = (OperationSort) operation;
      newNode = new DefaultMutableTreeNode();
      newNode.setUserObject("");
      nodes.add(newNode);
      fill(node, sort.getOperation());
      break;
    // Other types add nothing and null is returned.
    default:
      break;
    }
    return newNode;
    
  }
}
