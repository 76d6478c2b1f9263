/*
 * Prints a fixed greeting and exits.
 */
package com.mycompany.tutorial;

/**
 * Hello world!
 *
 */
public class App 
{
    public static void main( String[] args )
    {
        System.out.println( "Hello World!" );
    }
}
