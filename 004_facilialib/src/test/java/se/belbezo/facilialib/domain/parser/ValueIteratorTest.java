/*
 * Drives the expression tokenizer ValueIterator through setText and next and checks the token
 * stream for numbers, operators, bracketed references, dotted names and function calls. One
 * iterator and its operator source belong to each test instance, and each test calls setText to
 * restart on new text. Numbers come back as Double values, operators as the objects the operator
 * source hands out, names as InventoryReference objects wrapping an UnidentifiedInventory, and
 * parentheses and commas as DefaultOperatorSource constants. Once the text is used up, hasNext is
 * false and next returns null.
 */
package se.belbezo.facilialib.domain.parser;

import java.text.ParseException;

import junit.framework.TestCase;

import se.belbezo.facilialib.domain.common.IEntryDataObject;

public class ValueIteratorTest extends TestCase {

	/**
	 * Field initializers run for every test instance, and JUnit 3 creates one instance per test
	 * method, so no setUp is needed.
	 */
	ValueIterator iterator = new ValueIterator();
	IOperatorSource operatorSource = iterator.getOperatorSource();

	public void testNavigation() throws ParseException {
		iterator.setText("1+2");
		assertTrue( iterator.hasNext() );
		// 1.d is boxed for assertEquals(Object, Object), so the token must be a Double, not an
		// Integer.
		assertEquals( 1.d, iterator.next());
		assertTrue( iterator.hasNext() );
		assertEquals( operatorSource.getOperator('+'), iterator.next());
		assertTrue( iterator.hasNext() );
		assertEquals( 2.d, iterator.next());
		assertFalse( iterator.hasNext() );
		assertNull( iterator.next() );

		// Empty text yields no tokens at all.
		iterator.setText("");
		assertFalse( iterator.hasNext() );
	    assertNull( iterator.next() );

	}

	public void testSimple() throws ParseException {

		iterator.setText("123");
		assertEquals( iterator.next(), 123.d );
		assertFalse( iterator.hasNext() );

		iterator.setText("1+4");
		assertTrue( iterator.hasNext() );
		assertEquals( 1.d, iterator.next());
		assertTrue( iterator.hasNext() );
		assertEquals( operatorSource.getOperator('+'), iterator.next());
		assertTrue( iterator.hasNext() );
		assertEquals( 4.d, iterator.next());
		assertFalse( iterator.hasNext() );

		// Scientific notation is read as one number. The name after '/' may contain underscores
		// and digits, and with no brackets it becomes a reference whose count is 0 and whose index
		// array is empty.
		iterator.setText("12.1e-3/adsf_23");
		assertEquals( 12.1e-3, iterator.next());
		// The operator is looked up here by String, and elsewhere by char.
		assertEquals( operatorSource.getOperator("/"), iterator.next());
		IEntryDataObject inv = new UnidentifiedInventory("adsf_23", 0);

		assertEquals( new InventoryReference( inv, new Object[]{} ), iterator.next());

	}

	public void testReference() throws ParseException {

		iterator.setText( "a[b]" );
		// In these cases the number given to UnidentifiedInventory equals the number of bracket
		// groups after the name.
		InventoryReference ref = new InventoryReference( new UnidentifiedInventory("a", 1), new Object[]{
			new UnidentifiedIndex("b")} );
		assertEquals( ref, iterator.next() );


		iterator.setText( "a[b][c]" );
		ref = new InventoryReference( new UnidentifiedInventory("a", 2), new Object[]{
			new UnidentifiedIndex("b"), new UnidentifiedIndex("c")} );
		assertEquals( ref, iterator.next() );

		// An empty bracket pair still counts toward the total but leaves null in its index slot.
		iterator.setText( "a[][c]" );
		ref = new InventoryReference( new UnidentifiedInventory("a", 2), new Object[]{
				null, new UnidentifiedIndex("c")} );
		assertEquals( ref, iterator.next() );

		iterator.setText( "a[b][]" );
		ref = new InventoryReference( new UnidentifiedInventory("a", 2), new Object[]{
				new UnidentifiedIndex("b"), null} );
		assertEquals( ref, iterator.next() );

		// Index text runs up to the closing bracket, so characters such as * & / inside the
		// brackets do not split the token.
		iterator.setText( "a[b\ufffd\ufffd\ufffd*&/234]" );
		ref = new InventoryReference( new UnidentifiedInventory("a", 1), new Object[]{
				new UnidentifiedIndex("b\ufffd\ufffd\ufffd*&/234")} );
		assertEquals( ref, iterator.next() );

	}

	public void testSubSystemReference() throws ParseException {

		// Dots join the segments into one inventory name instead of splitting it into separate
		// tokens.
		iterator.setText( "Root.Hello.A" );
		InventoryReference ref = new InventoryReference( new UnidentifiedInventory("Root.Hello.A", 0), new Object[0] );
		assertEquals( ref, iterator.next() );


		iterator.setText( "Root.Hello.A[b]" );
		ref = new InventoryReference( new UnidentifiedInventory("Root.Hello.A", 1), new Object[]{
			new UnidentifiedIndex("b")} );
		assertEquals( ref, iterator.next() );

	}

	public void testFunction() throws ParseException {

		// The function name is one token, and its parentheses follow as separate LEFT and RIGHT
		// tokens even when there are no arguments.
		iterator.setText("min()");
		assertEquals( new UnidentifiedFunction("min"), iterator.next() );
		assertEquals( DefaultOperatorSource.LEFT, iterator.next() );
		assertEquals( DefaultOperatorSource.RIGHT, iterator.next() );

		iterator.setText("(min())");
		assertEquals( DefaultOperatorSource.LEFT, iterator.next() );
		assertEquals( new UnidentifiedFunction("min"), iterator.next() );
		assertEquals( DefaultOperatorSource.LEFT, iterator.next() );
		assertEquals( DefaultOperatorSource.RIGHT, iterator.next() );
		assertEquals( DefaultOperatorSource.RIGHT, iterator.next() );

		// Arguments come out as ordinary tokens separated by the COMMA constant.
		iterator.setText("min(a[s],b)");
		assertEquals( new UnidentifiedFunction("min"), iterator.next() );
		assertEquals( DefaultOperatorSource.LEFT, iterator.next() );
		InventoryReference ref = new InventoryReference( new UnidentifiedInventory("a", 1), new Object[]{new UnidentifiedIndex("s")} );
		assertEquals( ref, iterator.next() );
		assertEquals( DefaultOperatorSource.COMMA, iterator.next() );
		ref = new InventoryReference( new UnidentifiedInventory("b", 0), new Object[]{} );
		assertEquals( ref, iterator.next() );
		assertEquals( DefaultOperatorSource.RIGHT, iterator.next() );

	}

}
