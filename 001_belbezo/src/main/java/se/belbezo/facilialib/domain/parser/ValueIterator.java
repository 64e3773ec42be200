/*
 * Splits an expression string into tokens on demand: dividers, one- or two-character operators,
 * Double numbers, functions, and inventory references with bracketed index names. All parse
 * methods advance one shared CharIterator. hasNext and next parse the next token only when the
 * cache of already parsed tokens is used up. Names are resolved through the four pluggable
 * sources; setText resets the cursor and the cache so the iterator can be reused on new text.
 */
package se.belbezo.facilialib.domain.parser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import se.belbezo.facilialib.domain.common.IEntryDataObject;
import se.belbezo.facilialib.domain.common.IFunction;
import se.belbezo.facilialib.util.StringUtil;

public class ValueIterator {
    IOperatorSource operatorSource;

    IFunctionSource functionSource;

    IInventorySource inventorySource;

    IIndexSource indexSource;

    /**
     * Shared cursor over the text; each parse method starts at its current character and leaves it
     * on the first character it did not consume.
     */
    CharIterator i;

    /**
     * Position in parsedObjects of the next token to hand out.
     */
    int index = 0;

    /**
     * Tokens parsed so far, kept in text order; it grows by one per parseNext and is cleared only
     * by setText.
     */
    List<Object> parsedObjects;

    public ValueIterator() {
        this("");
    }

    public ValueIterator(String s) {
        this(s, new DefaultOperatorSource(), new DefaultFunctionSource(), new DefaultInventorySource(),
                new DefaultIndexSource());
    }

    public ValueIterator(String s, IOperatorSource operatorSource, IFunctionSource functionSource,
            IInventorySource inventorySource, IIndexSource indexSource) {
        // Only the operator source gets a default when null; the other three sources are stored
        // exactly as passed.
        if (operatorSource == null)
            operatorSource = new DefaultOperatorSource();
        this.operatorSource = operatorSource;
        this.functionSource = functionSource;
        this.inventorySource = inventorySource;
        this.indexSource = indexSource;
        i = new CharIterator(s);
        parsedObjects = new LinkedList<Object>();
    }

    /**
     * Without clearing the cache and cursor, tokens from the previous text would be handed out
     * again.
     */
    public void setText(String pText) {
        i.setText(pText);
        index = 0;
        parsedObjects.clear();
    }

    /**
     * Reads number characters, an optional '.' plus fraction, then an exponent only when 'E' or
     * 'e' is followed by a number character or a sign. For example, 1.5e-3 becomes one token,
     * while 2e leaves the 'e' for the next token to read as a name.
     */
    Double parseDouble() {
        if (!StringUtil.isNumber(i.current()) && i.current() != '.')
            return null;
        int start = i.getIndex();
        while (StringUtil.isNumber(i.current()))
            i.next();
        if (i.current() == '.')
            do {
                i.next();
            } while (StringUtil.isNumber(i.current()));
        if (i.current() == 'E' || i.current() == 'e') {
            if (StringUtil.isNumber(i.peekNext()) || i.peekNext() == '+'
                    || i.peekNext() == '-') {
                i.next();
                // Two steps skip the exponent letter together with the following sign or first
                // digit.
                i.next();
                while (StringUtil.isNumber(i.current()))
                    i.next();
            }
        }
        String token = i.subString(start, i.getIndex());
        return Double.parseDouble(token);
    }

    /**
     * A name starts with an English letter and continues over letters, digits, '_' and '.'; for
     * example a.b_2[x] yields a.b_2 and leaves the cursor on '['.
     */
    String parseName() {
        if (!StringUtil.isEnglishLetter(i.current()))
            return null;
        int start = i.getIndex();
        while (StringUtil.isEnglishLetter(i.current()) || i.current() == '_'
                || i.current() == '.' || (i.current() >= '0' && i.current() <= '9'))
            i.next();
        return i.subString(start, i.getIndex());
    }

    /**
     * Called just after a '[' has been consumed. It reads up to the first ']' or the end of text,
     * so nesting is not supported: a[b]] gives the index a[b. The closing bracket is then consumed
     * and checked.
     */
    String parseIndex() throws ParseException {
        int start = i.getIndex();
        while (i.hasNext() && i.current() != ']')
            i.next();
        String token = i.subString(start, i.getIndex());
        if (i.next() != ']')
            throw new ParseException("Missing closing bracket for " + token, i
                    .getIndex());
        return token;
    }

    Object parseReferenceOrFunction() throws ParseException {
        if (!StringUtil.isEnglishLetter(i.current()))
            return null;
        String name = parseName();

        // The '(' is not consumed here, so parseNext later yields it as its own divider or
        // operator token.
        if (i.current() == '(') {
            IFunction function = functionSource.getFunction(name);
            if (function == null)
                return new UnidentifiedFunction(name);
            return function;
        }

        IEntryDataObject<?, ?> inventory = inventorySource.getInventory(name);
        // A name with no known inventory is still taken as a function call without parentheses if
        // the function source knows it; a null inventory fails the instanceof test and falls
        // through.
        if (inventory instanceof UnidentifiedInventory) {
            IFunction function = functionSource.getFunction(name);
            if (function != null)
                return function;
        }

        // Each consecutive bracket group adds one index name; for example x[a][b] gives ["a",
        // "b"], and a bare x gives an empty array.
        List<String> indexNames = new ArrayList<String>();
        while (i.current() == '[') {
            i.next();
            indexNames.add(parseIndex());
        }

        Object[] indices = indexSource.getIndices(inventory, indexNames
                .toArray(new String[indexNames.size()]));

        return new InventoryReference(inventory, indices);
    }

    /**
     * Returns null once the text is exhausted. Since hasNext caches what it parses, calling
     * hasNext before next does not parse a token twice.
     */
    public Object next() throws ParseException {
        if (index >= parsedObjects.size())
            parseNext();
        if (index < parsedObjects.size())
            return parsedObjects.get(index++);
        return null;
    }

    public boolean hasNext() throws ParseException {
        if (index >= parsedObjects.size())
            parseNext();
        return index < parsedObjects.size();
    }

    /**
     * Tries, in order, divider, two-character operator, one-character operator, number, then name,
     * and throws ParseException at the current position for any other character. Checking pairs
     * first means a pair the operator source knows wins over its first character alone.
     */
    private Object parseNext() throws ParseException {
        Object o = null;
        while (Character.isWhitespace(i.current()))
            i.next();

        // A current character of 0 is taken as end of text, so nothing is parsed and nothing is
        // cached.
        if (i.current() != 0) {
            if (operatorSource.getDivider(i.current()) != null)
                o = operatorSource.getDivider(i.next());
            else {
                Operator op;
                if ((op = operatorSource.getOperator(i.current(), i.peekNext())) != null) {
                    o = op;
                    i.next();
                    i.next();
                } else if ((op = operatorSource.getOperator(i.current())) != null) {
                    o = op;
                    i.next();
                } else if (StringUtil.isNumber(i.current()) || i.current() == '.')
                    o = parseDouble();
                else if (StringUtil.isEnglishLetter(i.current()))
                    o = parseReferenceOrFunction();
                else
                    throw new ParseException(i.getText(), i.getIndex());
            }
        }

        // Null is never cached, so at end of text the cache stops growing and hasNext turns false.
        if (o != null)
            parsedObjects.add(o);
        return o;
    }

    public IFunctionSource getFunctionSource() {
        return functionSource;
    }

    /**
     * Changing a source affects only tokens not yet parsed; tokens already in the cache keep what
     * the earlier source resolved.
     */
    public void setFunctionSource(IFunctionSource functionSource) {
        this.functionSource = functionSource;
    }

    public IInventorySource getInventorySource() {
        return inventorySource;
    }

    public void setInventorySource(IInventorySource inventorySource) {
        this.inventorySource = inventorySource;
    }

    public IOperatorSource getOperatorSource() {
        return operatorSource;
    }

    public void setOperatorSource(IOperatorSource operatorSource) {
        this.operatorSource = operatorSource;
    }

    public IIndexSource getIndexSource() {
        return indexSource;
    }

    public void setIndexSource(IIndexSource indexSource) {
        this.indexSource = indexSource;
    }
}
