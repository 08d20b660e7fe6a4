// Stand-in for the maker's recycler library (com.obvizo.recyclerindicator), which can't be had.
package com.obvizo.recyclerindicator;

/** What an indicator's cells are set up with */
public class BaseUIParameters {
}
