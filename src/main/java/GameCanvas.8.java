import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameCanvas extends Canvas implements Runnable
{
	private byte mode;
	public boolean running;
	public Player player;
	private static short sharedLimit;
	private static short sharedBase;
	private int tickCount;
	private int delay;
	private GameMidlet app;
	private Thread gameThread;
	private Random random;
	private boolean running2;
	private int frameIndex;
	private byte direction;
	private byte levelIndex;
	private byte subIndex;
	private byte stepIndex;
	private byte layerIndex;
	private byte[] rowBytes;
	private byte[] columnBytes;
	private byte[] cellBytes;
	private static Image sharedImage;
	private static byte[] sharedBytes;
	private int offsetX;
	private int offsetY;
	private int extraCount;
	private boolean hintShown;
	private boolean pauseMenuShown;
	private boolean dialogShown;
	private boolean helpShown;
	private int cycleCount;
	private static Image[][] imageSets;
	private boolean[] activeFlags;
	private int[] gridValues;
	private int[] slotValues;
	private int[] positions;
	private int[] targets;
	private int stageTimer;
	private byte difficulty2;
	private String[] levelNames;
	private String[] menuItems;
	private int lifeCounter;
	private int keyRepeat;
	private int direction2;
	public int hintTimer;
	public int pauseTimer;
	public int keyCode2;

	private ListenerTask currentStage;

	private Image splashImage;

	private boolean paused;

	private byte loopPhase = 2;

	private final byte keyBuffer[] = new byte[256];
	private int rcIndexI;
	private int exitState;

	private int hashA;
	private int hashB;
	private int hashC;
	private int hashD;
	private int frameStamp;
	private long byteCount;
	private int bufferLen;
	private byte hashBuffer[];
	private int hashSchedule[];

	private static int debugLevel;
	private static int k0 = -1340881207;
	private static int k4 = -282501177;
	private static long k9 = -150754113;

	public void handleInput()
	{
		switch (direction)
		{
			case 1:
				switch (levelIndex)
				{
					case 3:
						pauseTimer = 100;
						System.out.println("keycode=" + keyCode2);
						switch (keyCode2)
						{
							// 50 and 56 are KEY_NUM2 and KEY_NUM8. The menu index wraps at both
							// ends of menuItems.
							case 50:
							case -1:
								lifeCounter--;
								if (lifeCounter < 0)
								{
									lifeCounter = menuItems.length - 1;
								}
								stageTimer = 0;
								return;
							case 56:
							case -2:
								++lifeCounter;
								if (lifeCounter >= menuItems.length)
								{
									lifeCounter = 0;
								}
								stageTimer = 0;
								return;
							default:
							{
								if (keyCode2 == -6 || keyCode2 == -5)
								{
									System.out.println("=1111111111");
									hintTimer = 2*100;
									System.out.println(direction2);
									switch (lifeCounter)
									{
										case 0:
											difficulty2 = 1;
											setState((byte) 7);
											break;
										case 1:
											setState((byte) 9);
											break;
										case 2:
											setState((byte) 4);
											break;
										case 3:
											setState((byte) 2);
											break;
										case 4:
											toggleSound();
											break;
										case 5:
											toggleSound();
											running2 = false;
											try
											{
												app.destroyApp( false );
											}
											catch (Exception e)
											{
												logMessage("app.destroyApp(false) app.notifyDestroyed();");
											}
											break;
									}

									stageTimer = 0;
								}
							}
						}
						break;
				}
				break;
			case 2:
			case 4:
			case 9:
				if (keyCode2 == -7)
				{
					if (paused)
					{
						setState((byte) 8);
						break;
					}
					setState((byte) 1);
					stageTimer = 0;
					levelIndex = 3;
				}
				break;
			case 3:
				// 48 is KEY_NUM0.
				if (keyCode2 == 48)
				{
					onKeyZero();
					return;
				}
				switch (keyCode2)
				{
					case -1:
					case 50:
						hintShown = true;
						return;
					case -2:
					case 56:
						pauseMenuShown = true;
						return;
					case -3:
					case 52:
						dialogShown = true;
						return;
					case -4:
					case 54:
						helpShown = true;
						return;
					default:
						System.out.println("22222222=" + keyCode2);
						if (keyCode2 == -6)
						{
							setState((byte) 8);
							lifeCounter = 0;
							resetFlags();
							// -99 marks that no key is pending, so the same key is not acted on
							// twice.
							keyCode2 = -99;
						}
						break;
				}
				break;
			case 5:
				difficulty2++;
				setState((byte) 7);
				break;
			case 6:
			{
				loadStep(2, false, 999);
				loadStep(0, true, 999);

				setState((byte) 1);
				lifeCounter = 0;
				stageTimer = 0;
				levelIndex = 3;
				paused = false;
				break;
			}
			case 8:
				System.out.println("=333333333333" + keyCode2);
				switch (keyCode2)
				{
					case -1:
						lifeCounter--;
						if (lifeCounter < 0)
						{
							lifeCounter = levelNames.length - 1;
						}
						return;
					case -2:
						// Same wrap as above, done with modulo: from the last entry it returns to
						// 0.
						lifeCounter = (lifeCounter + 1) % levelNames.length;
						return;
					default:
					{
						if (keyCode2 == -6 || keyCode2 == -5)
						{
							switch (lifeCounter)
							{
								case 0:
									resetFlags();
									setState((byte) 3);
									break;
								case 1:
									{
										toggleSound();
										break;
									}
								case 2:
									{
										resetFlags();

										setState((byte) 1);
										lifeCounter = 0;
										stageTimer = 0;
										levelIndex = 3;
										paused = false;

										loadStep(2, false, 999);
										loadStep(0, true, 999);

										insertScore();
										break;
									}
							}
							break;
						}
						if (direction2 == keyRepeat)
						{
							resetFlags();
							setState((byte) 3);
						}
						break;
					}
				}
				break;
			case 10:
				if (keyCode2 == -6)
				{
					running = true;
					setState((byte) 1);
				}
				if (keyCode2 == -7)
				{
					running = false;
					setState((byte) 1);
				}
				break;
		}
		keyCode2 = -99;
	}

	protected void keyReleased(int keyCode)
	{
		// 9999 cannot equal keyRepeat-style counters, so a release cancels the repeat match in
		// state 8.
		direction2 = 9999;
		keyCode2 = -99;

		switch (direction)
		{
			case 3:
			{
				switch (getGameAction(keyCode))
				{
					case Canvas.UP:
						hintShown = false;
						break;
					case Canvas.LEFT:
						dialogShown = false;
						break;
					case Canvas.RIGHT:
						helpShown = false;
						break;
					case Canvas.DOWN:
						pauseMenuShown = false;
						break;
				}
				break;
			}
		}
	}


	// 排行榜专用
	private Vector messages;
	private int[] scores;

	private void loadScores()
	{
		int counter = 0;
		int id = 0;
		RecordStore recordStore = null;
		try
		{
			messages.removeAllElements();
			recordStore = RecordStore.openRecordStore("baiChi999", true);
			RecordEnumeration recordEnumeration = recordStore.enumerateRecords(null, null, true);
			while (recordEnumeration.hasNextElement())
			{
				id = recordEnumeration.nextRecordId();

				String message = new String(recordStore.getRecord(id));
				// Only the first five enumerated records fill scores[0..4], but every record id
				// goes into messages, so indexes there match ids beyond five.
				if (counter <= 4)
				{
					scores[counter++] = Integer.parseInt(message);
				}
				messages.addElement(new Integer(id));
			}
		}
		catch (RecordStoreException ex)
		{
		}
		finally
		{
			if (null != recordStore)
			{
				try
				{
					recordStore.closeRecordStore();
				}
				catch (RecordStoreException ex1)
				{
				}
			}
		}

		int temp = 0;
		// Bubble sort of the five entries into descending order.
		for (int i = 0; i < 4; i++)
		{
			for (int shift = 0; shift < 4 - i; shift++)
			{
				if (scores[shift] < scores[shift + 1])
				{
					temp = scores[shift];
					scores[shift] = scores[shift + 1];
					scores[shift + 1] = temp;
				}
			}
		}
	}

	// Returns false only when the store lacks room for a new record.
	private boolean saveRecord(int index, String message)
	{
		RecordStore store = null;
		boolean ok = true;
		try
		{
			store = RecordStore.openRecordStore("baiChi999", true);
			if (index >= 0)
			{
				int id = ( (Integer) messages.elementAt(index)).intValue();
				if (message.length() > 0)
				{
					// A non-empty message overwrites record id. An empty one deletes it.
					byte[] bytes = message.getBytes();
					store.setRecord(id, bytes, 0, bytes.length);
				}
				else
				{
					store.deleteRecord(id);
				}
			}
			else
			{
				byte[] tmpBytes = message.getBytes();
				if (store.getSizeAvailable() >= tmpBytes.length)
				{
					int addNewRecord = store.addRecord(tmpBytes, 0, tmpBytes.length);
					messages.addElement(new Integer(addNewRecord));
				}
				else
				{
					ok = false;
				}
			}
		}
		catch (RecordStoreException ex)
		{
		}
		finally
		{
			if (store != null)
			{
				try
				{
					store.closeRecordStore();
				}
				catch (RecordStoreException re)
				{
				}
			}
		}
		return ok;
	}

	private void insertScore()
	{

		// The new score goes before the first lower entry and the fifth drops off. Only a new
		// record is written, so the store can hold more than five.
		for (int i = 0; i <= 4; i++)
		{
			if (delay > scores[i])
			{
				for (int shift = 4; shift > i; shift--)
				{
					scores[shift] = scores[shift - 1];
				}
				scores[i] = delay;
				saveRecord( -1, "" + delay);
				return;
			}
		}
	}


	private void initRc4(byte secretKey[])
	{
		for (int i = 0; i < 256; i++)
		{
			keyBuffer[i] = (byte) i;
		}

		int j = 0;
		for (int i = 0; i < 256; i++)
		{
			// Bytes are signed, so j can go negative. The mask brings it back to 0..255. The key
			// must be non-empty, or i % length throws.
			j += keyBuffer[i] + secretKey[i % secretKey.length];
			j &= 0xFF;

			byte t = keyBuffer[i];
			keyBuffer[i] = keyBuffer[j];
			keyBuffer[j] = t;
		}

		rcIndexI = 0;
		exitState = 0;
	}

	private static final int hash(String str)
	{
		byte[] bytes = str.getBytes();
		int hash = 0x93;
		try
		{
			int i = bytes.length;
			while (i > 0)
			{
				// Walks the bytes from last to first. Multiplication binds tighter than XOR, so
				// each step is (hash * 0x93) ^ byte, with signed bytes.
				hash = hash * 0x93 ^ bytes[--i];
			}
		}
		catch (Exception e)
		{
		}
		return hash;
	}


	public static long currentMillis()
	{
		// Below debug level 1, this returns 0. openResource and getCurrentDisplayable likewise
		// return null.
		if (debugLevel >= 1)
		{
			return System.currentTimeMillis();
		}
		else
		{
			return 0;
		}
	}

	public static InputStream openResource(Class cls, String src)
	{
		if (debugLevel >= 1)
		{
			if (cls != null)
			{
				return cls.getResourceAsStream(src);
			}

			// Class.getResourceAsStream resolves a relative name against the class's package.
			// Going through String would therefore look under java/lang without the leading slash.
			if (!src.startsWith("/"))
			{
				src = "/" + src;
			}
			return "".getClass().getResourceAsStream(src);
		}
		else
		{
			return null;
		}
	}

	private String decodeString(String src)
	{
		char[] original = new char[src.length()];
		src.getChars(0, src.length(), original, (char) 0);
		char[] encoded = new char[original.length];
		int randomChar = (char) 0;
		for (int i = 0; i < encoded.length; i++)
		{
			// Each char is decremented, then XORed with its index. For example, "bc" gives 'a'^0 =
			// 'a' and 'b'^1 = 'c', so "ac".
			encoded[i] = (char) (((char) (original[i] - 1)) ^ randomChar++);
		}

		return new String(encoded);
	}

	/**
	 * The same routine encrypts and decrypts. The i/j state persists across calls, so split calls
	 * continue one keystream.
	 */
	private void cryptRc4(byte src[], int offset, byte dst[], int dstOffset, int count)
	{
		int i = rcIndexI;
		int j = exitState;
		byte[] D = keyBuffer;
		for (int x = 0; x < count; x++)
		{
			i = (i + 1) & 0xFF;
			j = (j + D[i]) & 0xFF;
			byte t = D[i];
			D[i] = D[j];
			D[j] = t;
			dst[dstOffset + x] = (byte) (src[offset + x] ^ D[(D[i] + D[j]) & 0xFF]);
		}

		rcIndexI = i;
		exitState = j;
	}

	// SHA-1 digest

	private final void resetHash()
	{
		hashA = 0x67452301;
		hashB = 0xefcdab89;
		hashC = 0x98badcfe;
		hashD = 0x10325476;
		frameStamp = 0xc3d2e1f0;

		byteCount = 0;
		bufferLen = 0;

		hashBuffer = new byte[64];
		hashSchedule = new int[80];
	}

	private static void writeInt(byte[] buffer, int offset, int value)
	{
		buffer[offset] = (byte) (value >>> 24);
		buffer[offset + 1] = (byte) (value >>> 16);
		buffer[offset + 2] = (byte) (value >>> 8);
		buffer[offset + 3] = (byte) value;
	}

	private void processBlock(byte[] buf, int base)
	{
		int[] W = hashSchedule;

		for (int x = 0; x < 16; x++)
		{
			// The first byte needs no mask because shifting it by 24 discards any sign extension.
			W[x] = (((buf[base] << 24) | ((buf[base + 1] & 0xff) << 16) | ((buf[base + 2] & 0xff) << 8) | (buf[base + 3] & 0xff)));
			base += 4;
		}

		for (int x = 16; x < 80; x++)
		{
			int t = (W[x - 3] ^ W[x - 8] ^ W[x - 14] ^ W[x - 16]);
			W[x] = (t << 1) | (t >>> 31);
		}

		int A = hashA;
		int B = hashB;
		int C = hashC;
		int D = hashD;
		int E = frameStamp;

		int idx = 0;

		// The first 20 (0 - 19)
		for (int i = 0; i < 20; i++)
		{
			//f = (b and c) or ((not b) and d)
			int t = ((A << 5) | (A >>> 27)) + ((B & C) | ((~B) & D))
				+ E + W[idx++] + 0x5a827999;
			E = D;
			D = C;
			C = (B << 30) | (B >>> 2);
			B = A;
			A = t;
		}

		// The next 20 (20 - 39)
		for (int i = 0; i < 20; i++)
		{
			// f = b xor c xor d
			int t = ((A << 5) | (A >>> 27)) + (B ^ C ^ D) + E
				+ W[idx++] + 0x6ed9eba1;
			E = D;
			D = C;
			C = (B << 30) | (B >>> 2);
			B = A;
			A = t;
		}

		// The next 20 (40 - 59)
		for (int i = 0; i < 20; i++)
		{
			// f = (b and c) or (b and d) or (c and d)
			int t = ((A << 5) | (A >>> 27))
				+ ((B & C) | (B & D) | (C & D))
				+ E + W[idx++] + 0x8f1bbcdc;
			E = D;
			D = C;
			C = (B << 30) | (B >>> 2);
			B = A;
			A = t;
		}

		// The next 20 (60 - 79)
		for (int i = 0; i < 20; i++)
		{
			// f = b xor c xor d
			int t = ((A << 5) | (A >>> 27)) + (B ^ C ^ D) + E
				+ W[idx++] + 0xca62c1d6;
			E = D;
			D = C;
			C = (B << 30) | (B >>> 2);
			B = A;
			A = t;
		}

		hashA += A;
		hashB += B;
		hashC += C;
		hashD += D;
		frameStamp += E;
		// Counts message bits, not bytes: 512 per 64-byte block.
		byteCount += 512;
	}

	private final void finishHash(byte[] sink, int offset)
	{
		byte[] data = hashBuffer;
		if (data != null)
		{
			int used = bufferLen;
			// Total length in bits, e.g. 2 full blocks plus 10 buffered bytes gives 1024 + 80 =
			// 1104.
			long bits = byteCount + (used << 3);

			// Append the end-of-message marker
			data[used++] = (byte) (1 << 7);

			// After the 0x80 marker, the 8-byte length must fit at 56..63. With 56 buffered bytes,
			// used becomes 57 and an extra zero block is hashed first. With 55, used becomes 56
			// and one block suffices.
			if (used > 56)
			{
				while (used < 64)
				{
					data[used++] = 0;
				}

				processBlock(data, 0);
				used = 0;
			}

			while (used < 56)
			{
				data[used++] = 0;
			}

			writeInt(data, 56, (int) (bits >> 32));
			writeInt(data, 60, (int) bits);

			processBlock(data, 0);

			// Dropping the buffers makes a repeat call return the same digest without re-padding.
			// resetHash is required before hashing again.
			hashBuffer = null;
			hashSchedule = null;
		}

		writeInt(sink, offset, hashA);
		writeInt(sink, offset + 4, hashB);
		writeInt(sink, offset + 8, hashC);
		writeInt(sink, offset + 12, hashD);
		writeInt(sink, offset + 16, frameStamp);
	}

	private final byte[] digestHash()
	{
		byte[] r = new byte[20];
		finishHash(r, 0);
		return r;
	}

	private final void updateHash(byte[] A, int offset, int count)
	{
		int v;
		// If count is less than the free space, nothing is processed here and the bytes are simply
		// appended below.
		if (bufferLen > 0)
		{
			v = 64 - bufferLen;
			if (count >= v)
			{
				System.arraycopy(A, offset, hashBuffer, bufferLen, v);

				processBlock(hashBuffer, 0);
				bufferLen = 0;
				offset += v;
				count -= v;
			}
		}

		while (count >= 64)
		{
			processBlock(A, offset);
			offset += 64;
			count -= 64;
		}

		v = count;
		System.arraycopy(A, offset, hashBuffer, bufferLen, v);
		bufferLen += v;
	}

	public static Displayable getCurrentDisplayable()
	{
		if (Display.getDisplay(midlet).getCurrent() == null)
		{
			return null;
		}

		if (debugLevel < 1)
		{
			return null;
		}
		else
		{
			return Display.getDisplay(midlet).getCurrent();
		}
	}

	private void incDebugLevel()
	{
		debugLevel += 1;
	}

	private static int readInt(byte[] data, int base)
	{
		return (((data[base] & 0xff) << 24) | ((data[base + 1] & 0xff) << 16) | ((data[base + 2] & 0xff) << 8) | (data[base + 3] & 0xff));
	}

	// RC4-decrypts the blob with a key derived by SHA-1 from its header and the given key,
	// then checks the trailing SHA-1 before returning the payload.
	private byte[] decryptData(byte[] key, byte[] encoded)
	{
		int len = encoded.length;
		if (len < 36 || encoded[0] != loopPhase)
		{
			throw new IllegalArgumentException();
		}
		resetHash();
		// The RC4 key is SHA-1 of header bytes 1..7 followed by the caller's key.
		updateHash(encoded, 1, 7);
		updateHash(key, 0, key.length);
		initRc4(digestHash());

		byte[] tmp0 = new byte[len - 8];
		cryptRc4(encoded, 8, tmp0, 0, len - 8);

		resetHash();
		// The checked digest covers the 8 raw leading bytes plus the decrypted length, marker and
		// payload, not the digest itself.
		updateHash(encoded, 0, 8);
		updateHash(tmp0, 0, len - 28);

		byte[] tmp1 = digestHash();

		for (int i = 0; i < 20; i++)
		{
			if (tmp1[i] != tmp0[len - 28 + i])
			{
				throw new IllegalArgumentException();
			}
		}

		int dNum = readInt(tmp0, 0);
		int endFlag = readInt(tmp0, 4);
		byte[] lowG = new byte[dNum];

		if (endFlag != -1)
		{
			throw new IllegalArgumentException();
		}

		// Copies len-36 bytes whatever dNum says, so dNum must be at least len-36 or arraycopy
		// throws.
		System.arraycopy(tmp0, 8, lowG, 0, len - 36);
		return lowG;
	}

	private byte[] loadKeyData()
	{
		try
		{
			byte[] key = new byte[16];
			// Two 8-char decoded strings fill the 16-byte key. Each must encode to at least 8
			// bytes.
			System.arraycopy(decodeString("e2gbch8e").getBytes(), 0, key, 0, 8);
			System.arraycopy(decodeString("2d1<faeg").getBytes(), 0, key, 8, 8);

			return decryptData(key, data);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static byte[] data;

	private static String[] stringTable;

	private void loadSplash()
	{
		int next;
		try
		{
			data = loadKeyData();
			next = 0;
			for (int idx = 0; idx < stringTable.length; idx++)
			{
				// Each 4-byte big-endian int at the front of the payload becomes a decimal string.
				// The image starts at offset 80, so only 20 ints fit before it.
				stringTable[idx] = "" + (((data[next] & 0xff) << 24) | ((data[next + 1] & 0xff) << 16) | ((data[next + 2] & 0xff) << 8) | (data[next + 3] & 0xff));
				next += 4;
			}

			splashImage = Image.createImage(data, 80, data.length - 80);
			data = null;

			if (splashImage == null)
			{
				midlet.notifyDestroyed();
			}
		}
		catch (Exception e)
		{
			data = null;
			midlet.notifyDestroyed();
		}
	}

	private int framePeriod = 64;
	/**
	 * 32 frames of 64, i.e. 2048.
	 */
	private long deadline = 32 * framePeriod;
	private static long elapsedMillis;
	private static MIDlet midlet;

	private static final void DrawEffect(Graphics g, String s, int x, int y)
	{
		g.setColor(0x0);
		// Four black copies offset by one pixel, then white on top, give an outline. 0x14 is TOP |
		// LEFT.
		g.drawString(s, x, y - 1, 0x14);
		g.drawString(s, x - 1, y, 0x14);
		g.drawString(s, x + 1, y, 0x14);
		g.drawString(s, x, y + 1, 0x14);
		g.setColor(0xffffff);
		g.drawString(s, x, y, 0x14);
	}

	public void initApp() throws Exception
	{
		( (GameMidlet) midlet).prepare();
		( (GameMidlet) midlet).launch();
	}

	private void onIdle()
	{
	}

	public GameCanvas(MIDlet dlet, int height)
	{
		elapsedMillis = 0;
		midlet = dlet;

		// The payload must be decrypted before the canvas is shown. On failure, the MIDlet is
		// already being destroyed.
		loadSplash();

		setFullScreenMode(true);
		Display.getDisplay(midlet).setCurrent(this);
	}

	public void startThread()
	{
		( new Thread(this)).start();
	}

	// Each check is true when the stored value no longer matches its expected hash.
	public static boolean isKey9Invalid()
	{
		// elapsedMillis is zeroed in the constructor. The int hash is widened to long before the
		// comparison.
		return k9 != (hash(stringTable[9]) - elapsedMillis);
	}

	public static boolean isKey4Invalid()
	{
		return k4 != (hash(stringTable[4]) - elapsedMillis);
	}

	public static boolean isKey0Invalid()
	{
		return k0 != (hash(stringTable[0]) - elapsedMillis);
	}

}
