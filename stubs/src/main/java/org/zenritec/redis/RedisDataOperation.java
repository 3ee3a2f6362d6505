/*
 * Stand-in for the maker's Redis library type (not served by any registry): the type only, as this
 * project never calls a member of it.
 */
package org.zenritec.redis;

public interface RedisDataOperation {
}
