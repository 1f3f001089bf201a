/*
 * Unit tests for the expression nodes, evaluated against a map whose "default_key" entry holds the
 * JSON data. They build an AND over a numeric comparison and a function call. They walk variable
 * paths through arrays, JSON stored inside strings, and paths that find nothing. They check
 * keyword parsing, AND's short-circuit, and comparisons that yield null unless both sides are
 * numbers.
 */
package com.bytedance.adsdk.expression.node;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.bytedance.adsdk.expression.engine.ast.ExpressionNode;
import com.bytedance.adsdk.expression.engine.function.FunctionResult;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressionNodesTest {
    private static Map<String, JSONObject> data(String json) throws Exception {
        return Collections.singletonMap("default_key", new JSONObject(json));
    }

    /**
     * Sets both operands and returns the same node with its own type, so trees can be built
     * inline.
     */
    private static <T extends BinaryOperatorNode> T node(T node, ExpressionNode left, ExpressionNode right) {
        node.setOperands(left, right);
        return node;
    }

    /** A function call with no arguments set fails when evaluated: it marks a side that must not be evaluated. */
    private static final ExpressionNode UNEVALUATED = new FunctionCallNode("never");

    @Test
    public void treeOverJsonData() throws Exception {
        // The profile value is a string holding JSON; "user.profile.age" parses it and reads 30,
        // and 30 > 18 makes the whole AND true.
        Map<String, JSONObject> data = data("{\"limit\":18,\"user\":{\"tags\":[{\"name\":\"new\"},{\"name\":\"vip\"}],"
                + "\"profile\":\"{\\\"age\\\":30}\"}}");
        ExpressionNode older = node(new ArithmeticNode(), new VariableNode("user.profile.age"), new VariableNode("limit"));
        ExpressionNode tree = node(new LogicalAndNode(), new KeywordNode("TRUE"), older);
        FunctionCallNode call = new FunctionCallNode("show");
        // A null argument stays null in the result's values rather than failing the call.
        call.setArguments(new ExpressionNode[] {new StringNode("a"), new VariableNode("user.tags[1].name"), null});

        assertEquals(Boolean.TRUE, tree.evaluate(data));
        // The keyword written as TRUE is described in lower case, and the comparison is described
        // as ">".
        assertEquals("(true && (user.profile.age > limit))", tree.describe());
        FunctionResult result = (FunctionResult) call.evaluate(data);
        assertEquals("show", result.getName());
        assertArrayEquals(new Object[] {"a", "vip", null}, result.getValues());
    }

    @Test
    public void variablePathsThatFindNothing() throws Exception {
        // Each lookup finds nothing in its own way: an explicit JSON null, a non-numeric index,
        // index 3 in a one-element array, a path past a number, and an empty scope. Only a
        // non-JSON string past its end is returned as it stands.
        Map<String, JSONObject> data = data("{\"n\":null,\"tags\":[1],\"text\":\"not json\",\"num\":5}");
        assertNull(new VariableNode("n").evaluate(data));
        assertNull(new VariableNode("tags[x]").evaluate(data));
        assertNull(new VariableNode("tags[3]").evaluate(data));
        assertNull(new VariableNode("num.more").evaluate(data));
        assertNull(new VariableNode("num").evaluate(Collections.emptyMap()));
        assertEquals("not json", new VariableNode("text.more").evaluate(data));
    }

    @Test
    public void keywords() {
        // Keywords parse case-insensitively, describe in upper case, and an unknown word is
        // rejected when the node is built.
        assertNull(new KeywordNode("Null").evaluate(null));
        assertEquals("NULL", new KeywordNode("null").describe());
        assertEquals(Boolean.FALSE, new KeywordNode("False").evaluate(null));
        assertThrows(IllegalArgumentException.class, () -> new KeywordNode("yes"));
    }

    @Test
    public void logicalAndShortCircuits() {
        // The empty string is false, so the failing right side is never evaluated. "x" is true,
        // but a null right side still makes the AND false.
        assertEquals(Boolean.FALSE, node(new LogicalAndNode(), new StringNode(""), UNEVALUATED).evaluate(null));
        assertEquals(Boolean.FALSE, node(new LogicalAndNode(), new StringNode("x"), new KeywordNode("null")).evaluate(null));
    }

    @Test
    public void arithmeticComparesNumbersOnly() throws Exception {
        Map<String, JSONObject> data = data("{\"a\":2,\"b\":2.5,\"s\":\"2\"}");
        // The comparison is strict greater-than: 2 > 2.5 and 2 > 2 are both false. A string "2"
        // gives null rather than a result, and a missing left side gives null without evaluating
        // the right.
        assertEquals(Boolean.FALSE, node(new ArithmeticNode(), new VariableNode("a"), new VariableNode("b")).evaluate(data));
        assertEquals(Boolean.FALSE, node(new ArithmeticNode(), new VariableNode("a"), new VariableNode("a")).evaluate(data));
        assertNull(node(new ArithmeticNode(), new VariableNode("s"), new VariableNode("a")).evaluate(data));
        assertNull(node(new ArithmeticNode(), new VariableNode("none"), UNEVALUATED).evaluate(data));
    }
}
