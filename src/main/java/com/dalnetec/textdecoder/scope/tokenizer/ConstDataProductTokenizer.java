/*
 * Presents an already-built constant data product tree as a token stream. Each expect call reads a
 * named value from the product on top of a context stack instead of parsing text. A section start
 * pushes the base product, the current list element or a named child. A list start pushes a cursor
 * that isListComplete advances, and the matching end calls pop. Callers must pair every start with
 * an end and call isListComplete before reading each list element, because the cursor begins
 * before the first element.
 */
package com.dalnetec.textdecoder.scope.tokenizer;

import com.dalnetec.scope.HexColor;
import com.dalnetec.scope.MessageFactory;
import com.dalnetec.scope.Record;
import com.dalnetec.scope.TokenizerException;
import com.dalnetec.scope.serialization.tokenizer.AbstractTokenizer;
import com.dalnetec.textdecoder.ConstDataProduct;
import com.dalnetec.textdecoder.DataProduct;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Stack;
import java.util.TimeZone;

public class ConstDataProductTokenizer extends AbstractTokenizer{
	/**
	 * The top context holds the product being read. The stack is empty until the first
	 * expectSectionStart, so a read before that fails on peek with EmptyStackException.
	 */
	private Stack<Context> stack = new Stack<Context>();
	private ConstDataProduct baseProduct;
	

	public ConstDataProductTokenizer(ConstDataProduct dp, MessageFactory messageFactory)
	{
		super(messageFactory); 
		this.baseProduct = dp;
	}
	
	@Override
	public Byte expectElement(String name, boolean filterable, Byte defaultValue) 
			throws IOException, TokenizerException 
	{
		// A missing value gives the default. Text outside byte range or not an integer, such as
		// "300", makes Byte.valueOf throw NumberFormatException.
		String value = stack.peek().getProduct().getValue(name);
		return value != null ? Byte.valueOf(value) : defaultValue;
	}

	@Override
	public Short expectElement(String name, boolean filterable, Short defaultValue) 
			throws IOException, TokenizerException 
	{
		String value = stack.peek().getProduct().getValue(name);
		return value != null ? Short.valueOf(value) : defaultValue;
	}

	@Override
	public Integer expectElement(String name, boolean filterable, Integer defaultValue) 
			throws IOException, TokenizerException 
			{
		String value = stack.peek().getProduct().getValue(name);
		if (value == null) {
			return defaultValue;
		}
		// The value is parsed as a double and rounded, so decimal text is accepted: "12.5" gives
		// 13 and "-12.5" gives -12, because Math.round rounds halves upward.
		return (int) Math.round(Double.valueOf(value));
			}

	@Override
	public Long expectElement(String name, boolean filterable, Long defaultValue) 
			throws IOException, TokenizerException 
			{
		String value = stack.peek().getProduct().getValue(name);
		// Unlike the Integer overload, this needs integer text, so "12.5" throws
		// NumberFormatException.
		return value != null ? Long.valueOf(value) : defaultValue;
			}

	@Override
	public Float expectElement(String name, boolean filterable, Float defaultValue) 
			throws IOException, TokenizerException 
			{
		String value = stack.peek().getProduct().getValue(name);
		return value != null ? Float.valueOf(value) : defaultValue;
			}

	@Override
	public Double expectElement(String name, boolean filterable, Double defaultValue) 
			throws IOException, TokenizerException 
			{
		String value = stack.peek().getProduct().getValue(name);
		return value != null ? Double.valueOf(value) : defaultValue;
			}

	@Override
	public Boolean expectElement(String name, boolean filterable, Boolean defaultValue)
			throws IOException, TokenizerException 
			{
		String value = stack.peek().getProduct().getValue(name);
		if (value != null) {
			// The text is read as an integer: "0" gives false and any other integer, such as "2"
			// or "-1", gives true. Text such as "true" throws NumberFormatException.
			defaultValue = (Integer.valueOf(value)) == 0 ? false : true;
		}
		return defaultValue;
			}

	@Override
	public String expectElement(String name, boolean filterable, String defaultValue) 
			throws IOException, TokenizerException 
			{
		String value = stack.peek().getProduct().getValue(name);
		return value == null ? defaultValue : value;
			}

	@Override
	public byte[] expectElement(String name, boolean filterable, byte[] defaultValue) 
			throws IOException, TokenizerException 
			{
		String value = stack.peek().getProduct().getValue(name);
		// The bytes use the platform default charset.
		return value != null ? value.getBytes() : defaultValue;
			}

	@Override
	public HexColor expectElement(String name, boolean filterable, HexColor defaultValue) 
			throws IOException, TokenizerException 
			{
		String value = stack.peek().getProduct().getValue(name);
		// The text is hex without a prefix: "FF0000" gives 16711680. A leading "#" or a value
		// above 7FFFFFFF, such as "FFFFFFFF", throws NumberFormatException.
		return value != null ? new HexColor(Integer.valueOf(value, 16)) : defaultValue;
			}
	

	/**
	 * We assume that dates always come as seconds since 1/1/1970
	 */
	@Override
	public Date expectElement(String name, boolean filterable, Date defaultValue) 
			throws IOException, TokenizerException 
	{
		String value = stack.peek().getProduct().getValue(name);
		if (value == null) {
			return defaultValue;
		} else {
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			calendar.set(Calendar.MILLISECOND, 0);
			// longValue drops the fractional seconds, so "1.9" becomes 1000 ms.
			calendar.setTimeInMillis(Double.valueOf(value).longValue() * 1000);
			return calendar.getTime();
		}
	}

	@Override
	public void expectListEnd(String name) throws IOException,
	TokenizerException 
	{
		// Pops the list cursor pushed by expectListStart, so every element section inside the list
		// must already be closed.
		stack.pop();
	}

	@Override
	public Record expectListStart(String name, String type, int size) throws IOException,
	TokenizerException
	{
		// The size argument is ignored; the list length comes from the children named by name.
		List<? extends ConstDataProduct> list = stack.peek().getProduct().getSubProducts(name);
		stack.push(new ListContext(list));
		
		// No Record is returned for lists.
		return null;
	}
	

	@Override
	public int expectPrimitiveElement(String name, boolean filterable, int defaultValue) 
			throws IOException, TokenizerException 
			{
		// The primitive overloads box the default and unbox the result. A non-null default always
		// comes back non-null, so unboxing cannot fail on a missing value.
		return expectElement(name, filterable, Integer.valueOf(defaultValue));
			}

	@Override
	public short expectPrimitiveElement(String name, boolean filterable, short defaultValue) 
			throws IOException, TokenizerException 
			{
		return expectElement(name, filterable, Short.valueOf(defaultValue));
			}

	@Override
	public byte expectPrimitiveElement(String name, boolean filterable, byte defaultValue)
			throws IOException, TokenizerException 
			{
		return expectElement(name, filterable, Byte.valueOf(defaultValue));
			}

	@Override
	public long expectPrimitiveElement(String name, boolean filterable, long defaultValue) 
			throws IOException, TokenizerException 
			{
		return expectElement(name, filterable, Long.valueOf(defaultValue));
			}

	@Override
	public float expectPrimitiveElement(String name, boolean filterable, float defaultValue)
			throws IOException, TokenizerException {
		return expectElement(name, filterable, Float.valueOf(defaultValue));
	}

	@Override
	public double expectPrimitiveElement(String name, boolean filterable, double defaultValue)
			throws IOException, TokenizerException 
			{
		return expectElement(name, filterable, Double.valueOf(defaultValue));
			}

	@Override
	public boolean expectPrimitiveElement(String name, boolean filterable, boolean defaultValue)
			throws IOException, TokenizerException 
			{
		return expectElement(name, filterable, Boolean.valueOf(defaultValue));
			}

	@Override
	public void expectSectionEnd(String name) throws IOException, TokenizerException 
	{
		// Pops whatever expectSectionStart pushed, including the base product context and the
		// placeholder context.
		stack.pop();
	}

	@Override
	public Record expectSectionStart(String name) throws IOException, TokenizerException
	{
		Record record = new Record();
		
		if (stack.isEmpty()) 
		{
			stack.push(new Context(baseProduct));
		} 
		else 
		{
			if (stack.peek().isInList()) 
			{
				// inside a list the section uses the product of the current list element
				stack.push(new Context(stack.peek().getProduct()));
			} 
			else 
			{
				// we're in a section -- grab the first matching subproduct and push that on the stack
				List<? extends ConstDataProduct> sublist = stack.peek().getProduct().getSubProducts(name);
				if (!sublist.isEmpty()) 
				{
					// Only the first child with this name is read; any later children with the
					// same name are skipped.
					stack.push(new Context(sublist.get(0)));
				} 
				else 
				{
					// no matching subproduct: push an empty placeholder and clear the record size
					stack.push(new Context(new DataProduct("NULL")));
					// The placeholder keeps pushes and pops balanced, so the matching
					// expectSectionEnd still has a context to pop.
					record.size = null;
				}
			}
		}
		return record;
	}

	@Override
	public boolean isListComplete()
	{
		// Each call moves a list cursor forward by one, so calling it twice in a row skips an
		// element. On a section context it always returns true.
		return stack.peek().isListComplete();
	}
	
	/**
	 * Wraps a single product. The no-argument constructor is used only by ListContext, which
	 * overrides getProduct.
	 */
	private class Context {
		private final ConstDataProduct product;

		protected Context() {
			this.product = null;
		}
		
		public Context(ConstDataProduct product) {
			this.product = product;
		}
		
		public ConstDataProduct getProduct() 
		{
			return product;
		}
		
		public boolean isInList()
		{
			return false;
		}
		
		public boolean isListComplete()
		{
			return true;
		}
	}
	
	private class ListContext extends Context {
		private List<? extends ConstDataProduct> products;
		private int currentIndex;
		
		public ListContext(List<? extends ConstDataProduct> products)
		{
			super();
			this.products = products;
			// Starting at -1 makes the first isListComplete call move to index 0. For a list of
			// two, successive calls return false, false, then true. Calling getProduct before the
			// first advance asks for index -1 and throws.
			this.currentIndex = -1;
		}
		
		public ConstDataProduct getProduct() {
			// Once the index has reached the list size, this throws IndexOutOfBoundsException, so
			// reads must stop when isListComplete returns true.
			return products.get(currentIndex);
		}
		
		public boolean isListComplete()
		{
			currentIndex++;
			return currentIndex >= products.size();
		}
		
		public boolean isInList()
		{
			return true;
		}
	}
}
