package dalveria.serialization;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Represents a Dictionary of Key-Value pairs
 */
public class TlvDictionary
{
	private static final int SHORT_BYTE_SIZE = 2;
	private static final int INTEGER_BYTE_SIZE = 4; 
	
	/**
	 * Serialized values
	 */
	AbstractMap<Short, List<ByteBuffer>> _values = new LinkedHashMap<>();

	public TlvDictionary()
	{

	}

	/**
	 * Adds a TlvDictionary to the current Dictionary
	 * 
	 * @param key   - Key to lookup
	 * @param value - TlvDictionary to be added
	 */
	public void add(short key, TlvDictionary value)
	{
		add(key, ByteBuffer.wrap(value.writeObject()));
	}

	/**
	 * Add an Integer to the current Dictionary
	 * 
	 * @param key   - Key to lookup
	 * @param value - Integer to be added
	 */
	public void add(short key, int value)
	{
		add(key, ByteBuffer.allocate(INTEGER_BYTE_SIZE).putInt(value));
	}

	/**
	 * Add a short to the current Dictionary
	 * 
	 * @param key   - Key to lookup
	 * @param value - short to be added
	 */
	public void add(short key, short value)
	{
		add(key, ByteBuffer.allocate(SHORT_BYTE_SIZE).putShort(value));
	}

	/**
	 * Add a boolean to the current Dictionary
	 * 
	 * @param key   - Key to lookup
	 * @param value - boolean to be added
	 */
	public void add(short key, boolean value)
	{
		add(key, ByteBuffer.allocate(INTEGER_BYTE_SIZE).putInt(value ? 1 : 0 ));
	}

	/**
	 * Add a String to the current Dictionary
	 * 
	 * @param key   - Key to lookup
	 * @param value - String to be added
	 */
	public void add(short key, String value)
	{
		byte[] valueBytes = value.getBytes();
		add(key, ByteBuffer.allocate(valueBytes.length).put(valueBytes));
	}
	
	public byte[] writeObject()
	{
		ByteArrayOutputStream buffer = null;
		try
		{
			buffer = new ByteArrayOutputStream();
			for (Short t : _values.keySet())
			{
				byte[] type = shortToByteBuffer(t);
				
				for(ByteBuffer val : _values.get(t))
				{
					buffer.write(type, 0, type.length);

					byte[] length = shortToByteBuffer((short) val.array().length);
					buffer.write(length, 0, length.length);
					
					byte[] valueBytes = val.array();
					buffer.write(valueBytes, 0, valueBytes.length);
				}
			}

			return buffer.toByteArray();
		}
		finally
		{
			if (null != buffer)
			{
				try
				{
					buffer.close();
				}
				catch (IOException e)
				{
					//Do nothing
				}
			}
		}
	}

	private void add(short key, ByteBuffer value)
	{
		if (!_values.containsKey(key))
		{
			_values.put(key, new ArrayList<ByteBuffer>());
		}
		_values.get(key).add(value);
	}
	
	private byte[] shortToByteBuffer(short input)
	{
		return ByteBuffer.allocate(SHORT_BYTE_SIZE).putShort(input).array();
	}
}
