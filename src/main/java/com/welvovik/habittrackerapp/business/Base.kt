/*
 * Empty abstract class with no members, so it can only be used through subclasses.
 */
package com.welvovik.habittrackerapp.business

abstract class Base
