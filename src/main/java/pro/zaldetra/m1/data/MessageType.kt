/*
 * Enumerates the four message kinds: text, voice, video and image.
 */
package pro.zaldetra.m1.data

enum class MessageType { TEXT, VOICE, VIDEO, IMAGE }
