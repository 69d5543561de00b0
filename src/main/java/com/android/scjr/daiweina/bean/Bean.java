/*
 * Declares an empty class whose only member is the implicit default constructor.
 */
package com.android.scjr.daiweina.bean;

public class Bean
{

}
