/*
 * Declares an empty CommentDto class with no fields or members.
 */
package com.zenmetec.traveler.scenic.dto

class CommentDto {

}
