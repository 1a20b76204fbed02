/*
 * Fills CipherState fields from long arrays by reflection, runs StateUpdater2's update once and
 * checks the result in four ways: a fixed SHA-256 digest, separate bit positions, agreement with a
 * rotation, and fourteen named fields that keep their values. Word i always belongs to the i-th
 * field in name order.
 */
package com.google.android.gms.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.List;
import java.util.SplittableRandom;
import org.junit.Test;

public class StateUpdater2Test {
	private static final List<Field> FIELDS=Arrays.asList(CipherState.class.getDeclaredFields());
	static {
		// Sorting by name fixes the field order, which getDeclaredFields leaves open, so indexes
		// stay the same across runs.
		FIELDS.sort(Comparator.comparing(Field::getName));
	}

	private static CipherState state(long[] words) throws Exception {
		CipherState state=new CipherState();
		for(int i=0;i<words.length;i++){
			FIELDS.get(i).setLong(state,words[i]);
		}
		return state;
	}

	private static long[] words(CipherState state) throws Exception {
		long[] words=new long[FIELDS.size()];
		for(int i=0;i<words.length;i++){
			words[i]=FIELDS.get(i).getLong(state);
		}
		return words;
	}

	private static long[] random(long seed) {
		// Each seed gives the same words on every run, one word per field.
		return new SplittableRandom(seed).longs(FIELDS.size()).toArray();
	}

	private static long[] update(long[] words) throws Exception {
		CipherState state=state(words);
		Processor processor=new StateUpdater2(state);
		processor.update(null,null);
		return words(state);
	}

	@Test
	public void updateAdvancesTheStateAndLeavesTheBuffersAlone() throws Exception {
		CipherState state=state(random(1));
		byte[] input={1,2,3};
		byte[] output=new byte[4];
		Processor processor=new StateUpdater2(state);
		processor.update(input,output);
		assertArrayEquals(new byte[]{1,2,3},input);
		assertArrayEquals(new byte[4],output);
		// The digest covers every word, big-endian and in name order, so it catches any change to
		// the updated values or to the set of fields.
		ByteBuffer bytes=ByteBuffer.allocate(FIELDS.size()*Long.BYTES);
		bytes.asLongBuffer().put(words(state));
		assertEquals("9687d5b6baef7655344e069690717320b91efff8e9a0c02d32f2182cf054e6fe",
				HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes.array())));
	}

	@Test
	public void aFlippedInputBitChangesNoOtherBitPosition() throws Exception {
		long[] input=random(2);
		long[] result=update(input);
		for(int i=0;i<input.length;i++){
			// The flipped bit cycles with the word index: word 65 flips bit 1.
			long bit=1L<<(i%Long.SIZE);
			long[] flipped=input.clone();
			flipped[i]^=bit;
			long[] changed=update(flipped);
			for(int j=0;j<result.length;j++){
				// Only the flipped bit position may differ between the two results.
				assertEquals(FIELDS.get(j).getName(),0,(changed[j]^result[j])&~bit);
			}
		}
	}

	@Test
	public void rotatingEveryInputWordRotatesEveryResultWord() throws Exception {
		long[] input=random(3);
		long[] result=update(input);
		// Equal results after a 13-bit rotation mean every bit position is updated by the same
		// rule.
		long[] rotated=Arrays.stream(input).map(word->Long.rotateLeft(word,13)).toArray();
		long[] rotatedResult=update(rotated);
		for(int j=0;j<result.length;j++){
			assertEquals(FIELDS.get(j).getName(),Long.rotateLeft(result[j],13),rotatedResult[j]);
		}
	}

	@Test
	public void theFieldsThatUpdateNeverWritesKeepTheirValues() throws Exception {
		long[] input=random(4);
		long[] result=update(input);
		for(String name:new String[]{"reg02","reg05","reg08","reg09","reg35","reg36","reg43","reg48",
				"reg66","reg84","reg104","reg105","reg114","reg116"}){
			// indexOf finds the word for each name through Field equality, so a name missing from
			// CipherState throws instead.
			int i=FIELDS.indexOf(CipherState.class.getDeclaredField(name));
			assertEquals(name,input[i],result[i]);
		}
	}
}
