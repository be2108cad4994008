/*
 * Holds one package-visible integer value that starts at zero.
 */
package org.zenvetia.virtualdicex;

public class Dice{

	
	int value = 0;
}
