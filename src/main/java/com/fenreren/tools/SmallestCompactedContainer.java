package com.fenreren.tools;

import ej.annotation.Nullable;

/**
 * Try to find the shortest container for several arrays, by collapsing them.
 * Once collapsed, arrays can't dismember.
 *
 */
public class SmallestCompactedContainer {
	
	/**
	 * data contains the non-empty arrays to compact, as int values.
	 */
	public int[][] data;
	
	/**
	 * solutions will contain every arrays collapsed, at the end.
	 * (if one solution existed of course.)
	 */
	public int[][] solutions;
	/**
	 * Index of the last used entry of solutions. After sccDive, solutions[0..solutionsPtr] hold
	 * the result.
	 */
	public int solutionsPtr;
	
	/**
	 * Total count of values across all solutions. It stays NoSolutionYet until sccDive has run.
	 */
	public int solutionLength;
	private static final int NoSolutionYet = -1;
	public static final int DEFAULT_DATA_LENGTH = 10;
	
	/**
	 * Call {@link SmallestCompactedContainer#scc(boolean)} with a greedy decompaction 
	 * (i.e. we take the biggest arrays, and flush identical elements) 
	 * @return the values in the container after filling.
	 */
	public char[] scc() {
		return scc(true);
	}
	
	/**
	 * Compute the container with no arrays length limitation.
	 *
	 * @return the values in the container after filling
	 */
	public char[] scc(boolean glouton) {
		// With no arrays this returns an empty result without running sccDive, so solutions and
		// solutionLength keep their previous values.
		if(data.length==0) {
			return new char[0];
		}
		// With no limit, the size of a solution is the total length, so everything lands in
		// solutions[0].
		sccDive(-1);
		char[] result;
		{
			result = new char[solutionLength];
			int[] solution = solutions[0];
			for (int i = solutionLength; --i >= 0;) {
				// The values came from chars, so the narrowing cast gives them back unchanged.
				result[i] = (char) solution[i];
			}
		}
		return result;
	}
	
	/**
	 * Call {@link SmallestCompactedContainer#scc(boolean, int)} with a greedy decompaction 
	 * (i.e. we take the biggest arrays, and flush identical elements) 
	 * @return all of the values of each arrays given composing the sccString, after filling
	 */
	public char[][] scc(int maxLengthArrays) {
		return scc(true, maxLengthArrays);
	}
	
	/**
	 *
	 * @return the values in the container after filling
	 */
	public char[][] scc(boolean glouton, int maxLengthArrays) {
		if(data.length==0) {
			return new char[0][0];
		}
		sccDive(maxLengthArrays);
		char[][] results;
		{
			// There is one output array per solution. Only the last one is sized by what was
			// filled; earlier ones are copied at maxLengthArrays. Example: maxLengthArrays 4,
			// solutionsPtr 2 and solutionLength 10 give lengths 4, 4 and 2.
			int resultPtr = solutionsPtr + 1;
			results = new char[resultPtr][];
			int dLength = solutionLength;
			if(maxLengthArrays != -1) {
				dLength -= solutionsPtr*maxLengthArrays;
			}
			// This walks backwards, so the first copy uses the shorter last length and every other
			// copy uses maxLengthArrays.
			for (int i = solutionsPtr; i >= 0; --i) {
				int[] current = solutions[i];
				char[] result = new char[dLength];
				results[--resultPtr] = result;
				for (int j = dLength; --j >= 0;) {
					result[j] = (char) current[j];
				}
				dLength = maxLengthArrays;
			}
		}
		return results;
	}
	
	

	/**
	 * Call {@link SmallestCompactedContainer#sccU1(boolean)} with a greedy decompaction 
	 * (i.e. we take the biggest arrays, and flush identical elements) 
	 * @return the sccString for this container.
	 */
	public byte[] sccU1() {
		return sccU1(true);
	}
	
	/**
	 * Compute the container with no arrays length limitation.
	 *
	 * @return the values in the container after filling
	 */
	public byte[] sccU1(boolean glouton) {
		if(data.length==0) {
			return new byte[0];
		}
		sccDive(-1);
		byte[] result;
		{
			result = new byte[solutionLength];
			int[] solution = solutions[0];
			for (int i = solutionLength; --i >= 0;) {
				// Byte input was widened with & 0xff to 0..255, so the cast restores the original
				// bytes.
				result[i] = (byte) solution[i];
			}
		}
		return result;
	}
	
	/**
	 * Call {@link SmallestCompactedContainer#sccU1(boolean, int)} with a greedy decompaction 
	 * (i.e. we take the biggest arrays, and flush identical elements) 
	 * @return all of the values of each arrays given composing the result, after filling
	 */
	public byte[][] sccU1(int maxLengthArrays) {
		return sccU1(true, maxLengthArrays);
	}
	
	/**
	 *
	 * @return the values in the container after filling
	 */
	public byte[][] sccU1(boolean glouton, int maxLengthArrays) {
		if(data.length==0) {
			return new byte[0][0];
		}
		sccDive(maxLengthArrays);
		byte[][] results;
		{
			// Same layout as the char version: only the last solution can be shorter.
			int resultPtr = solutionsPtr + 1;
			results = new byte[resultPtr][];
			int dLength = solutionLength;
			if(maxLengthArrays != -1) {
				dLength -= solutionsPtr*maxLengthArrays;
			}
			for (int i = solutionsPtr; i >= 0; --i) {
				int[] current = solutions[i];
				byte[] result = new byte[dLength];
				results[--resultPtr] = result;
				for (int j = dLength; --j >= 0;) {
					result[j] = (byte) current[j];
				}
				dLength = maxLengthArrays;
			}
		}
		return results;
	}
	
	/**
	 * Main function. We work in an iterative way.
	 * 
	 * @param maxLengthArrays the maximum length of each solution array, or -1 for no limit
	 */
	public void sccDive(int maxLengthArrays) {
		// Arrays that overlap no other array are moved here and leave the rounds. The array grows
		// by DEFAULT_DATA_LENGTH.
		int[][] dataRed = new int[DEFAULT_DATA_LENGTH][];
		int dLengthRed = 0;
		
		boolean overlappedStill;
		
		// Each round builds a new container and at least one round runs. So fillInSolution later
		// nulls slots only in those containers, never in data itself.
		int[][] tmp = data;
		int nbData = data.length;
		do {
			// Check phase
			int currentMaxOverlap = 0;
			int maxOL_Ptr = 0;
			int[][] maxOL = null;
			// bData[i] is the largest overlap seen for tmp[i]. A value of 0 sets the array aside.
			// Its own length drops it, as contained or collapsed. Anything else keeps it for the
			// next round.
			int[] bData = new int[nbData];
			boolean[] d_WillBeCollapsed = new boolean[nbData];
			overlappedStill = false;
			
			// Searching for a data[i] and data[j] with the biggest overlap.
			for (int i = nbData; --i > 0;) {
				int[] dataI = tmp[i];
				for (int j = i; --j >= 0;) {
					int[] dataJ = tmp[j];
					int overlap = allOverlap(dataI, dataJ);
					// a collapse longer than the maximum would fit in no solution
					if (overlap > 0 && (maxLengthArrays == -1 || dataI.length + dataJ.length - overlap <= maxLengthArrays)) {
						// Contained arrays are dropped. For two equal arrays only the higher index
						// is marked, so one copy remains.
						if (overlap == dataI.length) { // dataJ contains entirely dataI
							bData[i] = overlap;
							break;
						}
						// dataJ lies inside dataI: drop it and keep scanning the other j.
						if (overlap == dataJ.length) {
							bData[j] = overlap;
							continue;
						}
						
						if (overlap > bData[i]) {
							bData[i] = overlap;
						}
						if (overlap > bData[j]) {
							bData[j] = overlap;
						}
						// Chosen pairs are disjoint, so each array joins at most one collapse per
						// round.
						if (!d_WillBeCollapsed[i] && !d_WillBeCollapsed[j]) {
							if (overlap >= currentMaxOverlap) {
								// A strictly larger overlap discards every pair chosen so far.
								// Those arrays still reach dataNew unchanged, because their bData
								// stays below their length.
								if (overlap > currentMaxOverlap) {
									maxOL = new int[DEFAULT_DATA_LENGTH][2];
									maxOL_Ptr = 0;
									currentMaxOverlap = overlap;
									d_WillBeCollapsed = new boolean[nbData];
								}
								// At first iteration, if overlapp, then switch the trues.
								d_WillBeCollapsed[i] = true;
								d_WillBeCollapsed[j] = true;
								
								assert maxOL != null;
								try { //Incrementing in recording in order to avoid 
									//using an accumulator later. 
									maxOL[maxOL_Ptr][0] = i;
									maxOL[maxOL_Ptr][1] = j;
									maxOL_Ptr++;
								} catch (ArrayIndexOutOfBoundsException e) {
									int l = maxOL.length;
									System.arraycopy(maxOL, 0, maxOL = new int[l + DEFAULT_DATA_LENGTH][2], 0, l);
									maxOL[maxOL_Ptr][0] = i;
									maxOL[maxOL_Ptr][1] = j;
									maxOL_Ptr++;
								}
							}
						}
					}
				}
			}
			
			// Execution phase
			int[][] dataNew = new int[nbData - maxOL_Ptr][];
			int dataNewPtr = 0;
			for (int i = maxOL_Ptr; --i >= 0;) {
				// Rounds stop once a round finds no pair to collapse.
				overlappedStill = true;
				assert maxOL != null;
				int first = maxOL[i][0];
				int second = maxOL[i][1];
				dataNew[dataNewPtr++] = collapse(tmp[first], tmp[second]);
				// Marks both sources as consumed so the next loop does not copy them again.
				bData[first] = tmp[first].length;
				bData[second] = tmp[second].length;
			}
			
			// Non overlapped arrays are put aside, the other non included ones go to the new data container
			for (int i = nbData; --i >= 0;) {
				if (bData[i] == 0) {
					try {
						// On overflow, dLengthRed was already incremented, hence the -1 after
						// growing.
						dataRed[dLengthRed++] = tmp[i];
						continue;
					} catch (ArrayIndexOutOfBoundsException e) {
						int l = dataRed.length;
						System.arraycopy(dataRed, 0, dataRed = new int[l + DEFAULT_DATA_LENGTH][], 0, l);
						dataRed[dLengthRed - 1] = tmp[i];
						continue;
					}
				}
				if (bData[i] != tmp[i].length) {
					dataNew[dataNewPtr++] = tmp[i];
				}
			}
			
			tmp = dataNew;
			nbData = dataNewPtr;
		} while (overlappedStill);
		
		int solutionsLength = 0;
		for (int i = nbData; --i >= 0;) {
			solutionsLength += tmp[i].length;
		}
		for (int i = dLengthRed; --i >= 0;) {
			solutionsLength += dataRed[i].length;
		}
		// Once this phase is finished, we should fill solutions, to get it most condensed.
		
		{
			final int maxSolutionsLengthPerSolution;
			{
				int stmp = solutionsLength;
				// Each solution holds at most maxLengthArrays values, and never more than the
				// total.
				if (maxLengthArrays != -1 && stmp > maxLengthArrays) {
					stmp = maxLengthArrays;
				}
				maxSolutionsLengthPerSolution = stmp;
			}
			// Fill in solutions
			int fillInPtr = 0;
			// Restarts solutions for this run. Entries past solutionsPtr from an earlier run stay
			// in the array but are ignored.
			solutionsPtr = 0;
			int[] soluce = new int[maxSolutionsLengthPerSolution];
			solutions[solutionsPtr] = soluce;
			// Collapsed arrays are packed first, then the set-aside ones, continuing in the same
			// current solution.
			fillInPtr = fillInSolution(maxSolutionsLengthPerSolution, tmp, nbData, fillInPtr);
			fillInPtr = fillInSolution(maxSolutionsLengthPerSolution, dataRed, dLengthRed, fillInPtr);
			// A single solution holds exactly the total. Otherwise all but the last count as
			// maxLengthArrays long.
			if (solutionsPtr == 0) {
				solutionLength = solutionsLength;
			} else {
				solutionLength = (solutionsPtr * maxLengthArrays) + fillInPtr;
			}
		}
	}
	

	/**
	 * solutionsPtr is incremented before the store, so on overflow it already points at the new
	 * slot. The array then doubles, e.g. length 3 grows to 6 when storing index 3.
	 */
	private void addSolution(final int[] solution) {
		try {
			solutions[++solutionsPtr] = solution;
		} catch (ArrayIndexOutOfBoundsException ex) {
			System.arraycopy(solutions, 0, solutions = new int[2 * solutionsPtr][], 0, solutionsPtr);
			solutions[solutionsPtr] = solution;
		}
	}
	
	/**
	 * First-fit packing. Each pass places every remaining array that still fits into the current
	 * solution and nulls its slot; if any are left, a new solution is opened. The given container
	 * is consumed, and the fill of the last solution is returned. An array longer than the limit
	 * raises IllegalArgumentException, so input arrays must not exceed maxLengthArrays.
	 */
	private int fillInSolution(int maxSolutionsLengthPerSolution, int[][] tmp, int nbData, int fillInPtr) {
		int nbCopy = nbData;
		int[] soluce = solutions[solutionsPtr];
		do {
			for (int i = nbData; --i >= 0;) {
				if (tmp[i] == null) {
					continue;
				}
				int tmpLength = tmp[i].length;
				if (tmpLength > maxSolutionsLengthPerSolution) {
					throw new IllegalArgumentException("An array is longer than " + maxSolutionsLengthPerSolution);
				}
				if (fillInPtr + tmpLength <= maxSolutionsLengthPerSolution) {
					System.arraycopy(tmp[i], 0, soluce, fillInPtr, tmpLength);
					fillInPtr += tmpLength;
					tmp[i] = null;
					nbCopy--;
				}
				// A full solution cannot take more, so the pass stops early.
				if (fillInPtr == maxSolutionsLengthPerSolution) {
					break;
				}
			}
			if (nbCopy != 0) {
				soluce = new int[maxSolutionsLengthPerSolution];
				addSolution(soluce);
				fillInPtr = 0;
			}
		} while (nbCopy != 0);
		return fillInPtr;
	}
	
	
	/**
	 * This method will collapse two arrays.
	 * 
	 * @return a new array made of both arrays sharing their biggest overlap
	 */
	public int[] collapse(int[] data1, int[] data2) {
		// The array whose end best matches the other's start goes first; on a tie, data2 goes
		// first. Example: [c a r] and [a r t] overlap by 2 one way and 0 the other, giving [c a r
		// t], length 3 + 3 - 2.
		int[] base;
		int[] adder;
		int overlap;
		
		int tmp1 = overlap(data1, data2);
		int tmp2 = overlap(data2, data1);
		
		if (tmp1 > tmp2) {
			overlap = tmp1;
			base = data1;
			adder = data2;
		} else {
			overlap = tmp2;
			base = data2;
			adder = data1;
		}
		int t = base.length;
		int t2 = adder.length;
		
		int l = t + t2 - overlap;
		int[] build = new int[l];
		// Copies the non-shared head of base, then all of adder, which supplies the shared part.
		System.arraycopy(base, 0, build, 0, t - overlap);
		System.arraycopy(adder, 0, build, t - overlap, t2);
		
		return build;
	}
	
	/**
	 * Constructor with char[][] values given as parameter.
	 * 
	 * @param values the arrays to compact
	 */
	public SmallestCompactedContainer(@Nullable final char[][] values) {
		data = checkData(values);
		solutionLength = NoSolutionYet;
		// Starts with room for three solutions; addSolution grows it.
		solutions = new int[3][];
	}
	
	public SmallestCompactedContainer(@Nullable final byte[][] values) {
		data = checkData(values);
		solutionLength = NoSolutionYet;
		solutions = new int[3][];
	}
	
	/**
	 * Converts the given arrays to int arrays, skipping null and empty ones.
	 * 
	 * @param values the arrays to convert
	 */
	public int[][] checkData(@Nullable final char[][] values) {
		// Null input gives no arrays. Null and empty entries are skipped, and since both loops run
		// backwards the kept arrays keep their order.
		if(values == null) {
			return new int[0][];
		}
		int length = values.length;
		for (int i = length; --i >= 0;) {
			if ((values[i] == null || values[i].length==0)) {
				length--;
			}
		}
		int[][] realData = new int[length][];
		{
			int j = values.length;
			length = realData.length;
			for (int i = j; --i >= 0;) {
				if (values[i] == null || values[i].length==0) {
					continue;
				}
				final char[] value = values[i];
				final int[] ascii = new int[value.length];
				for (int k = ascii.length; --k >= 0;) {
					ascii[k] = (value[k]);
				}
				realData[--length] = ascii;
			}
		}
		return realData;
	}
	
	public int[][] checkData(@Nullable final byte[][] values) {
		if(values == null) {
			return new int[0][];
		}
		int length = values.length;
		for (int i = length; --i >= 0;) {
			if ((values[i] == null || values[i].length==0)) {
				length--;
			}
		}
		int[][] realData = new int[length][];
		{
			int j = values.length;
			length = realData.length;
			for (int i = j; --i >= 0;) {
				if (values[i] == null || values[i].length==0) {
					continue;
				}
				final byte[] value = values[i];
				final int[] ascii = new int[value.length];
				for (int k = ascii.length; --k >= 0;) {
					// Masking maps bytes to 0..255 rather than to negative values.
					ascii[k] = value[k] & 0xff;
				}
				realData[--length] = ascii;
			}
		}
		return realData;
	}
	

	/**
	 * Check if one array is overlapped by array2, or contained by array2.
	 * 
	 * @return the size of the biggest overlap, or the length of the contained array
	 */
	public static int allOverlap(int[] array1, int[] array2) {
		// Containment is checked first and reported as the contained length, which is larger than
		// any proper overlap of the two. isSubArray reads checker[0], so both arrays must be
		// non-empty; checkData ensures this.
		if (SmallestCompactedContainer.isSubArray(array1, array2))
			return array2.length;
		if (SmallestCompactedContainer.isSubArray(array2, array1))
			return array1.length;
		int a = overlap(array1, array2);
		int b = overlap(array2, array1);
		if (a >= b)
			return a;
		return b;
	}
	
	/**
	 * return size of overlapp between the end of base and the start of adder. e.g. :
	 *
	 * base = [c a r], adder = [a r t] gives 2
	 *
	 * @return the size of the overlap, 0 if none
	 */
	public static int overlap(int[] base, int[] adder) {
		int lengthBase = base.length;
		int lengthAdder = adder.length;
		// Tries overlaps from lengthBase - 1 down to 1, so the first match is the largest. A base
		// that is a whole prefix of adder is never reported here.
		for (int overlap = lengthBase; --overlap >= 1;) {
			int overlapOffsetStart = lengthAdder - overlap;
			if (overlapOffsetStart < 0) {
				continue; // if we are overlapping arrays in which adder is shorter than overlap, it means they will
				// never be overlapped.
			}
			int offsetBase = lengthBase - overlap;
			boolean collaps = true;
			for (int i = 0, j = offsetBase; j < lengthBase; j++) { // i==0 as we want our collaps from start.
				if (adder[i++] != base[j]) {
					collaps = false;
					break;
				}
			}
			if (collaps) {
				return overlap;
			}
		}
		return 0;
	}
	
	/**
	 * @return true if checker[] is a sub array in caller[].
	 */
	public static boolean isSubArray(int[] caller, int[] checker) {
		// A longer checker makes diff negative, so the result is false. checker must not be empty.
		int diff = caller.length - checker.length;
		int length = checker.length;
		
		int first = checker[0];
		
		// k covers every start where checker still fits. The rest is compared, from the end, only
		// after the first element matches.
		for (int k = -1, l = diff; ++k <= l;) {
			if (caller[k] != first) {
				continue;
			}
			for (int j = k + length, m = length; --m >= 0;) { // compared from the end
				if (caller[--j] != checker[m]) {
					break;
				}
				if (m == 0)
					return true;
			}
		}
		return false;
	}
}
