/*
 * Extends another interface with one accessor that returns a result object.
 */
package app.provider;

import h6.l_2;

import r5.z0_2;

public interface ResultProvider extends z0_2 {
   l_2 getResult();
}
